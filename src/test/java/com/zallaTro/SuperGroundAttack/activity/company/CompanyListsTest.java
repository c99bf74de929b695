/*
 * Tests the company's two managed lists, published part-time jobs and received resumes, through
 * paging, opening, delete mode and failed replies. hold() parks a blocking task on
 * AsyncTask.SERIAL_EXECUTOR so the app's tasks queued after it wait. release() opens that task and
 * waits for a marker queued behind them. Together they let a test act while requests are in flight
 * and then see their replies. Both lists add a header row and a footer row around the items, and
 * ids() skips them.
 */
package com.zallaTro.SuperGroundAttack.activity.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.ContactInfoActivity;
import com.zallaTro.SuperGroundAttack.activity.partTime.PartTimeDetailActivity;
import com.zallaTro.SuperGroundAttack.bean.CompanyResumeModel;
import com.zallaTro.SuperGroundAttack.bean.PartTimeManagerModel;
import com.zallaTro.SuperGroundAttack.widget.listview.XListView;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

/** The company's published jobs and the resumes it received. */
public class CompanyListsTest extends AppTest {

	/**
	 * Reads a TextView's text from a list row by id.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The ids of the rows the list shows. */
	private static List<String> ids(ListView rows) {
		List<String> ids = new ArrayList<String>();
		// Positions 1 to count - 2 are the items; position 0 is the header and the last position
		// is the load-more footer.
		for (int i = 1; i < rows.getAdapter().getCount() - 1; i++) {
			Object row = rows.getItemAtPosition(i);
			// Rows are either jobs or resumes, and any other type fails the cast.
			ids.add(row instanceof PartTimeManagerModel ? ((PartTimeManagerModel) row).getId() : ((CompanyResumeModel) row).getId());
		}
		return ids;
	}

	/** Holds the app's background tasks (they run one after another) until the gate opens, at most 5 s. */
	private static CountDownLatch hold() {
		CountDownLatch gate = new CountDownLatch(1);
		// Placed on the serial executor, this task blocks every task queued after it until the
		// gate opens or five seconds pass, so a test never hangs on it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		return gate;
	}

	/** Opens the gate and waits until the tasks it held have answered. */
	private static void release(CountDownLatch gate) throws Exception {
		gate.countDown();
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks in order, so once this marker has counted down, every
		// task queued before it has run.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor(() -> done.getCount() == 0);
		// Runs the replies those tasks posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A pull from the top: the first drag brings the list back to its top, the second pulls the header. */
	private static void pullDown(XListView rows) {
		drag(rows, 10, 300);
		drag(rows, 10, 300);
		idleFor(10);
	}

	private static void loadMore(XListView rows) {
		rows.getmFooterView().performClick();
		idleFor(10);
	}

	@Test
	public void publishedJobsArePagedOpenedAndDeleted() throws Exception {
		company();
		PartTimeManagerActivity manager = start(PartTimeManagerActivity.class, null);
		ListView rows = (ListView) manager.findViewById(R.id.partManagerData);
		// The seeded company has 22 jobs: 20 on page one and 2 on page two.
		waitFor(() -> rows.getAdapter().getCount() == 2 + 20);
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("化妆品专柜促销", text(first, R.id.tvJobTitle));
		assertEquals("120元/天", text(first, R.id.tvTreatment));
		assertEquals("2015-03-12", text(first, R.id.tvCreateTime));
		// Outside delete mode, each row's delete button is gone.
		assertEquals(View.GONE, first.findViewById(R.id.llDelete).getVisibility());

		View footer = ((XListView) rows).getmFooterView();
		footer.performClick();
		idleFor(10);
		waitFor(() -> rows.getAdapter().getCount() == 2 + 22);
		footer.performClick();
		idleFor(10);
		waitForToast("无更多数据加载");

		rows.performItemClick(first, 1, 0);
		Intent open = waitForStarted(manager);
		assertEquals(PartTimeDetailActivity.class.getName(), open.getComponent().getClassName());
		// The newest job has id 22, and the detail screen gets its id and title as string extras.
		assertEquals("22", open.getStringExtra("PARTTIME_ID"));
		assertEquals("化妆品专柜促销", open.getStringExtra("PARTTIME_TITLE"));

		// Delete mode shows each row's delete button; two rows are tapped before either reply
		// comes, and each reply drops the row it was tapped for (the page-1 reloads are held).
		manager.findViewById(R.id.delete).performClick();
		assertEquals("取消", ((TextView) manager.findViewById(R.id.tv_delete)).getText().toString());
		for (int position = 1; position <= 2; position++) {
			View row = rows.getAdapter().getView(position, null, rows);
			assertEquals(View.VISIBLE, row.findViewById(R.id.llDelete).getVisibility());
			row.findViewById(R.id.llDelete).performClick();
		}
		// The two delete requests were queued before the gate, so they run while the page-1
		// reloads after them wait. The list already shows 20 items, with 22 and 21 gone.
		CountDownLatch gate = hold();
		waitFor(() -> rows.getAdapter().getCount() == 2 + 20);
		assertEquals("20", ids(rows).get(0));
		assertEquals("19", ids(rows).get(1));
		release(gate);
		assertEquals(2 + 20, rows.getAdapter().getCount());
		// The backend has dropped from 22 jobs to 20.
		assertEquals(20, backend.rows("jobs").size());

		// Tapping delete again leaves delete mode and hides every row's button.
		manager.findViewById(R.id.delete).performClick();
		assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.llDelete).getVisibility());
	}

	@Test
	public void jobPagesStayWholeAfterAFailedLoadOrADelete() throws Exception {
		company();
		PartTimeManagerActivity manager = start(PartTimeManagerActivity.class, null);
		XListView rows = (XListView) manager.findViewById(R.id.partManagerData);
		waitFor(() -> ids(rows).size() == 20);
		// A pull to refresh while page 2 loads is refused, and a later pull refreshes.
		CountDownLatch gate = hold();
		loadMore(rows);
		drag(rows, 10, 300);
		idleFor(10);
		release(gate);
		// The refused pull left page two to be added once released, giving 22 items. pullDown then
		// refreshes the list back to page one's 20.
		assertEquals(22, ids(rows).size());
		pullDown(rows);
		waitFor(() -> ids(rows).size() == 20);

		// A load-more whose answer can't be read asks for the same page next time.
		breakBackend("oops");
		loadMore(rows);
		waitForToast("服务器异常.");
		restoreBackend();
		loadMore(rows);
		waitFor(() -> ids(rows).size() == 22);

		// A delete whose answer can't be read says so; one that goes through loads page 1 again,
		// so the next load-more adds only what page 2 now holds.
		manager.findViewById(R.id.delete).performClick();
		// The same delete button is tapped twice: the first reply is unreadable so the row stays,
		// and the second tap deletes it.
		View delete = rows.getAdapter().getView(1, null, rows).findViewById(R.id.llDelete);
		breakBackend("oops");
		ShadowToast.reset();
		delete.performClick();
		waitForToast("服务器异常.");
		restoreBackend();
		delete.performClick();
		// Also waits for manager.loading to clear, so the page-1 reload has finished and the next
		// load-more is not refused.
		waitFor(() -> ids(rows).size() == 20 && !manager.loading);
		loadMore(rows);
		// With 21 jobs left, page two holds one, and the set check shows no id repeats across
		// pages.
		waitFor(() -> ids(rows).size() == 21);
		assertEquals(21, new HashSet<String>(ids(rows)).size());
	}

	@Test
	public void receivedResumesOpenTheContactAndAreDeleted() throws Exception {
		// A copy of seeded resume 1 with id 2, job 2 and an older CreateTime, so it is listed
		// second.
		Map<String, String> second = new LinkedHashMap<String, String>(backend.find("reports", "id", "1"));
		second.put("id", "2");
		second.put("infoId", "2");
		second.put("CreateTime", "2015-03-10 15:00:00");
		backend.rows("reports").add(second);
		company();
		ResumeActivity resumes = start(ResumeActivity.class, null);
		ListView rows = (ListView) resumes.findViewById(R.id.resumeData);
		waitFor(() -> rows.getAdapter().getCount() == 2 + 2);
		View first = rows.getAdapter().getView(1, null, rows);
		// The title combines the job title with the applicant's name, and the date is shown in
		// tvTreatment.
		assertEquals("申请\"初中数学家教\"职位--李小明", text(first, R.id.tvJobTitle));
		assertEquals("2015-03-20", text(first, R.id.tvTreatment));

		rows.performItemClick(first, 1, 0);
		Intent open = waitForStarted(resumes);
		assertEquals(ContactInfoActivity.class.getName(), open.getComponent().getClassName());
		// The contact screen gets the id extra 1, and its page is loaded with userId=1.
		assertEquals("1", open.getStringExtra("id"));
		ContactInfoActivity contact = start(ContactInfoActivity.class, open);
		assertEquals("联系方式", ((TextView) contact.findViewById(R.id.tvTitle)).getText().toString());
		String url = shadowOf((WebView) contact.findViewById(R.id.wvAboutAPP)).getLastLoadedUrl();
		assertEquals(contact.getString(R.string.HtmlShowContactInfo_uri) + "?userId=1", url);
		String info = page(url);
		assertTrue(info.contains("李小明") && info.contains("13800000001") && info.contains("天河大学"));

		// In delete mode a tap deletes the row instead of opening it; both rows are tapped before
		// either reply comes, and each reply drops the row it was tapped for (the reloads are held).
		resumes.findViewById(R.id.delete).performClick();
		assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.llDelete).getVisibility());
		for (int position = 1; position <= 2; position++)
			rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
		CountDownLatch gate = hold();
		waitFor(() -> rows.getAdapter().getCount() == 2);
		waitForToast("删除成功");
		release(gate);
		assertEquals(2, rows.getAdapter().getCount());
		// Nothing started, so in delete mode the clicks deleted rather than opened.
		assertNull(shadowOf(resumes).getNextStartedActivity());
		// Deleted resumes stay in the backend with hidden set to 1, and the user model's report
		// count falls to 0.
		assertEquals("1", backend.find("reports", "id", "1").get("hidden"));
		assertEquals("1", backend.find("reports", "id", "2").get("hidden"));
		assertEquals("0", app().getUserModel().getReportSum());
	}

	/** Adds n copies of the seeded resume (ids 2, 3...), each older than the one before. */
	private static void addResumes(int n) {
		for (int i = 2; i <= n + 1; i++) {
			Map<String, String> r = new LinkedHashMap<String, String>(backend.find("reports", "id", "1"));
			r.put("id", i + "");
			// Copy i gets minute 59 - i, so each copy is older than the one before; with n = 40
			// the minutes run from 57 down to 18.
			r.put("CreateTime", String.format("2015-03-10 10:%02d:00", 59 - i));
			backend.rows("reports").add(r);
		}
	}

	@Test
	public void resumePagesStayWholeThroughRefreshFailureAndDelete() throws Exception {
		// 41 resumes in all: two full pages and one more.
		addResumes(40);
		company();
		ResumeActivity resumes = start(ResumeActivity.class, null);
		XListView rows = (XListView) resumes.findViewById(R.id.resumeData);
		TextView label = (TextView) resumes.findViewById(R.id.tv_delete);
		waitFor(() -> ids(rows).size() == 20);

		// A pull to refresh while page 2 loads is refused: page 2 is added, and a later pull refreshes.
		CountDownLatch gate = hold();
		loadMore(rows);
		drag(rows, 10, 300);
		idleFor(10);
		// This list's refusal of a pull during a load is checked by its toast.
		waitForToast("正在加载...");
		release(gate);
		// Page two arrives after the release, making 40 distinct ids.
		assertEquals(40, new HashSet<String>(ids(rows)).size());
		pullDown(rows);
		waitFor(() -> ids(rows).size() == 20);

		// A load-more whose answer can't be read asks for the same page next time.
		breakBackend("oops");
		loadMore(rows);
		waitForToast("服务器异常.");
		restoreBackend();
		addResumes(40);
		loadMore(rows);
		waitFor(() -> ids(rows).size() == 40);
		// Position 20, the first row of page two, has id 21, so the retry asked for page two
		// again.
		assertEquals("21", ids(rows).get(20));
		loadMore(rows);
		waitFor(() -> ids(rows).size() == 41);

		// Pulling up in delete mode with no page left leaves delete mode.
		resumes.findViewById(R.id.delete).performClick();
		// With no page left, the load-more in delete mode shows the no-more toast and also leaves
		// delete mode.
		loadMore(rows);
		waitForToast("无更多数据加载");
		assertEquals("删除", label.getText().toString());

		// A delete whose answer can't be read says so; one that goes through loads page 1 again,
		// so the next load-more adds only what page 2 now holds.
		resumes.findViewById(R.id.delete).performClick();
		breakBackend("oops");
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		waitForToast("服务器异常.");
		restoreBackend();
		addResumes(40);
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		// A delete that goes through reloads page one, so the list is back to 20 items starting at
		// id 2, and delete mode stays on.
		waitFor(() -> ids(rows).size() == 20 && ids(rows).get(0).equals("2"));
		assertEquals("取消", label.getText().toString());
		assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.llDelete).getVisibility());
		loadMore(rows);
		waitFor(() -> ids(rows).size() == 40);
		// The next load-more adds page two as it now stands, and all 40 ids are distinct.
		assertEquals(40, new HashSet<String>(ids(rows)).size());
	}
}
