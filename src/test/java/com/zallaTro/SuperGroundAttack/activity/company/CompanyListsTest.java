package com.zallaTro.SuperGroundAttack.activity.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.ContactInfoActivity;
import com.zallaTro.SuperGroundAttack.activity.partTime.PartTimeDetailActivity;
import com.zallaTro.SuperGroundAttack.bean.PartTimeManagerModel;
import com.zallaTro.SuperGroundAttack.widget.listview.XListView;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

/** The company's published jobs and the resumes it received. */
public class CompanyListsTest extends AppTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void publishedJobsArePagedOpenedAndDeleted() throws Exception {
		company();
		PartTimeManagerActivity manager = start(PartTimeManagerActivity.class, null);
		ListView rows = (ListView) manager.findViewById(R.id.partManagerData);
		waitFor(() -> rows.getAdapter().getCount() == 2 + 20);
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("化妆品专柜促销", text(first, R.id.tvJobTitle));
		assertEquals("120元/天", text(first, R.id.tvTreatment));
		assertEquals("2015-03-12", text(first, R.id.tvCreateTime));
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
		assertEquals("22", open.getStringExtra("PARTTIME_ID"));
		assertEquals("化妆品专柜促销", open.getStringExtra("PARTTIME_TITLE"));

		// Delete mode shows each row's delete button; two rows are deleted one after the other.
		manager.findViewById(R.id.delete).performClick();
		assertEquals("取消", ((TextView) manager.findViewById(R.id.tv_delete)).getText().toString());
		for (int position = 1; position <= 2; position++) {
			View row = rows.getAdapter().getView(position, null, rows);
			assertEquals(View.VISIBLE, row.findViewById(R.id.llDelete).getVisibility());
			row.findViewById(R.id.llDelete).performClick();
			int size = 2 + 22 - position;
			waitFor(() -> rows.getAdapter().getCount() == size);
		}
		assertEquals(2 + 20, rows.getAdapter().getCount());
		assertEquals("21", ((PartTimeManagerModel) rows.getItemAtPosition(1)).getId());
		assertEquals("19", ((PartTimeManagerModel) rows.getItemAtPosition(2)).getId());
		assertEquals(20, backend.rows("jobs").size());

		manager.findViewById(R.id.delete).performClick();
		assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.llDelete).getVisibility());
	}

	@Test
	public void receivedResumesOpenTheContactAndAreDeleted() throws Exception {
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
		assertEquals("申请\"初中数学家教\"职位--李小明", text(first, R.id.tvJobTitle));
		assertEquals("2015-03-20", text(first, R.id.tvTreatment));

		rows.performItemClick(first, 1, 0);
		Intent open = waitForStarted(resumes);
		assertEquals(ContactInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));
		ContactInfoActivity contact = start(ContactInfoActivity.class, open);
		assertEquals("联系方式", ((TextView) contact.findViewById(R.id.tvTitle)).getText().toString());
		String url = shadowOf((WebView) contact.findViewById(R.id.wvAboutAPP)).getLastLoadedUrl();
		assertEquals(contact.getString(R.string.HtmlShowContactInfo_uri) + "?userId=1", url);
		String info = page(url);
		assertTrue(info.contains("李小明") && info.contains("13800000001") && info.contains("天河大学"));

		// In delete mode a tap deletes the row instead of opening it; both rows go.
		resumes.findViewById(R.id.delete).performClick();
		assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.llDelete).getVisibility());
		for (int left = 1; left >= 0; left--) {
			int size = 2 + left;
			rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
			waitFor(() -> rows.getAdapter().getCount() == size);
			waitForToast("删除成功");
		}
		assertNull(shadowOf(resumes).getNextStartedActivity());
		assertEquals("1", backend.find("reports", "id", "1").get("hidden"));
		assertEquals("1", backend.find("reports", "id", "2").get("hidden"));
		assertEquals("0", app().getUserModel().getReportSum());
	}
}
