/*
 * Checks the job list's paging, refresh, filters and location, and the pickers that feed those
 * filters, against the fake backend. The list's adapter has a pull header at position 0 and a
 * footer at the end, so jobs reads only the rows in between. Filter pickers are started for a
 * result, and the tests start them, tap rows with pick and hand the result intent back through
 * receiveResult. later moves the main looper's clock, which the footer's delayed loads and the 20
 * s location updates need.
 */
package com.zallaTro.SuperGroundAttack.activity.partTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import static java.util.Arrays.asList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.AreaListActivity;
import com.zallaTro.SuperGroundAttack.activity.CityListActivity;
import com.zallaTro.SuperGroundAttack.activity.JobTypeActivity;
import com.zallaTro.SuperGroundAttack.bean.PartTimeListModel;
import com.zallaTro.SuperGroundAttack.widget.listview.XListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class PartTimeListTest extends AppTest {

	/** The jobs the list shows, top down (position 0 is the pull header, the last the footer). */
	static List<String> jobs(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.partTimeData);
		List<String> t = new ArrayList<String>();
		for (int i = 1; i < l.getAdapter().getCount() - 1; i++)
			t.add(((PartTimeListModel) l.getItemAtPosition(i)).getId());
		return t;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static PartTimeListActivity list(String city) throws Exception {
		// The city set on the app before start decides which jobs page 1 holds, and null leaves no
		// city.
		app().setCityN(city);
		PartTimeListActivity a = start(PartTimeListActivity.class, intent(PartTimeListActivity.class));
		waitFor(() -> !jobs(a).isEmpty());
		return a;
	}

	/** Taps the row at the list position of a picker once its rows came, and waits for the next rows. */
	static void pick(Activity a, String name) throws Exception {
		ListView l = (ListView) a.findViewById(R.id.llData);
		waitFor(() -> {
			// waitFor re-runs the scan until a row with this text exists, so the tap waits for the
			// picker's rows to arrive.
			for (int i = 0; i < l.getCount(); i++)
				if (name.equals(((TextView) l.getAdapter().getView(i, null, l)).getText().toString())) {
					// Each picker row is a bare TextView, so its text is read from the row view
					// directly.
					l.performItemClick(null, i, 0);
					return true;
				}
			return false;
		});
	}

	@Test
	public void listPagesRefreshesAndOpensTheTappedJob() throws Exception {
		PartTimeListActivity a = list("广州市");
		XListView l = (XListView) a.findViewById(R.id.partTimeData);
		assertEquals(20, jobs(a).size());
		// Page 1 holds 20 jobs, with the highest id first.
		assertEquals("22", jobs(a).get(0));
		assertEquals(View.VISIBLE, l.getmFooterView().getVisibility());

		// the footer loads page 2, then says there is no more
		l.getmFooterView().performClick();
		later(10);
		waitFor(() -> jobs(a).size() == 22);
		// The 22 jobs fit in two pages, so page 2 adds only 2, ending with id 1.
		assertEquals("1", jobs(a).get(21));
		ShadowToast.reset();
		l.getmFooterView().performClick();
		later(10);
		assertEquals("无更多数据加载", ShadowToast.getTextOfLatestToast());

		// pulling the header down refreshes: page 1 again, as the backend now holds it
		backend.rows("jobs").removeIf(j -> j.get("id").equals("22"));
		// A 300 px drag from near the top is a pull to refresh.
		drag(l, 10, 300);
		later(10);
		// The refresh reloads page 1 as the backend holds it now, so with id 22 gone, 21 leads.
		waitFor(() -> jobs(a).size() == 20 && jobs(a).get(0).equals("21"));

		// the row at position 1 is the first job; its detail page gets its id and title
		View row = l.getAdapter().getView(1, null, l);
		assertEquals("高中英语家教", ((TextView) row.findViewById(R.id.tvJobTitle)).getText().toString());
		assertEquals("家教", ((TextView) row.findViewById(R.id.partOffice)).getText().toString());
		// The list's first row, at position 1, opens the detail page with its id and title.
		l.performItemClick(row, 1, 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(PartTimeDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("21", it.getStringExtra("PARTTIME_ID"));
		assertEquals("高中英语家教", it.getStringExtra("PARTTIME_TITLE"));
	}

	/** A load-more that fails (unreadable reply, failed result) is asked for again. */
	@Test
	public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
		PartTimeListActivity a = list("广州市");
		XListView l = (XListView) a.findViewById(R.id.partTimeData);
		for (String body : asList("oops", "{\"result\":\"0\",\"msg\":\"busy\"}")) {
			breakBackend(body);
			ShadowToast.reset();
			l.getmFooterView().performClick();
			later(10);
			// An unreadable reply shows the server error, and a refused result shows the message
			// from the reply.
			waitForToast(body.equals("oops") ? "服务器异常." : "busy");
			restoreBackend();
		}
		// Neither failure added rows or moved the page on, so the next load-more still brings page
		// 2.
		assertEquals(20, jobs(a).size());
		l.getmFooterView().performClick();
		later(10);
		waitFor(() -> jobs(a).size() == 22);
		assertEquals("1", jobs(a).get(21));
	}

	@Test
	public void cityAreaAndJobTypeFiltersReloadTheList() throws Exception {
		PartTimeListActivity a = list("广州市");
		((XListView) a.findViewById(R.id.partTimeData)).getmFooterView().performClick();
		later(10);
		waitFor(() -> jobs(a).size() == 22);

		// city in three steps: province, city, area
		a.findViewById(R.id.addressCity).performClick();
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		CityListActivity city = start(CityListActivity.class, req.intent);
		pick(city, "广东省");
		pick(city, "深圳市");
		// After province and city, the picker moves to the area level and its title changes.
		assertEquals("求职 区域", text(city, R.id.cityTitle));
		pick(city, "南山区");
		// Picking the area finishes the picker with its result.
		assertTrue(city.isFinishing());
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("深圳市", text(a, R.id.citys));
		assertEquals("南山区", text(a, R.id.tv_Area));
		// page 1 of the filtered list replaces the two pages shown before
		waitFor(() -> jobs(a).equals(asList("21", "16", "10", "4")));

		// job type
		a.findViewById(R.id.ll_Office).performClick();
		req = shadowOf(a).getNextStartedActivityForResult();
		JobTypeActivity type = start(JobTypeActivity.class, req.intent);
		pick(type, "家教");
		assertEquals("1", shadowOf(type).getResultIntent().getStringExtra("OFFER_CODE"));
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(type).getResultIntent());
		assertEquals("家教", text(a, R.id.tv_Office));
		// The job type narrows the area's list; 家教 carries code 1.
		waitFor(() -> jobs(a).equals(asList("21")));

		// another area of the city shown, the job type kept
		a.findViewById(R.id.LL_Area).performClick();
		req = shadowOf(a).getNextStartedActivityForResult();
		// The area picker is given the city name shown, not a separate code.
		assertEquals("深圳市", req.intent.getStringExtra("CITY_CODE"));
		AreaListActivity area = start(AreaListActivity.class, req.intent);
		pick(area, "福田区");
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(area).getResultIntent());
		assertEquals("福田区", text(a, R.id.tv_Area));
		// The new area keeps the job type, so only job 17 matches both.
		waitFor(() -> jobs(a).equals(asList("17")));
	}

	@Test
	public void locatesTheCityThroughTheGeocoder() throws Exception {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		PartTimeListActivity a = list(null);
		// With no city the label is empty, yet page 1 still loads.
		assertEquals("", text(a, R.id.citys));
		// no city yet: the area picker is refused
		a.findViewById(R.id.LL_Area).performClick();
		// The area picker needs a city first, so it is refused with a toast and nothing is
		// started.
		assertEquals("请先选择城市.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		// the next fix (every 20 s) is near Wuhan
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.52);
		fix.setLongitude(114.36);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// Advancing 20 s lets the periodic location request use the fix.
		later(20000);
		waitFor(() -> text(a, R.id.citys).equals("武汉市"));
		// The city found is stored on the app as well as shown.
		assertEquals("武汉市", app().getCityN());
		a.findViewById(R.id.LL_Area).performClick();
		assertEquals("武汉市", shadowOf(a).getNextStartedActivity().getStringExtra("CITY_CODE"));
		// found: locating stops, a later fix elsewhere changes nothing
		fix.setLatitude(23.1);
		fix.setLongitude(113.2);
		shadowOf(lm).simulateLocation(fix);
		later(20000);
		// Once a city is found, locating stops, so a fix elsewhere changes nothing.
		assertEquals("武汉市", text(a, R.id.citys));
	}

	/** A refused city request leaves the picker on the provinces it shows: the province tapped again gives its cities. */
	@Test
	public void cityPickerStaysOnTheLevelItShows() throws Exception {
		CityListActivity city = start(CityListActivity.class, intent(CityListActivity.class));
		// The first level shows two provinces.
		waitFor(() -> ((ListView) city.findViewById(R.id.llData)).getCount() == 2);
		breakBackend("{\"result\":\"0\",\"msg\":\"\\u67e5\\u8be2\\u5931\\u8d25\"}"); // 查询失败
		pick(city, "广东省");
		waitForToast("查询失败");
		restoreBackend();
		// The failed request left the picker on its provinces, so the same province can be tapped
		// again.
		pick(city, "广东省");
		pick(city, "深圳市");
		pick(city, "南山区");
		// The result carries the city's name even though an area was picked last.
		assertEquals("深圳市", shadowOf(city).getResultIntent().getStringExtra("CITY_NAME"));
	}
}
