/*
 * Tests the screen that lists the student's job applications and agent sign-ups from the test
 * backend. Tapping a row opens the matching detail screen, or removes the record in delete mode.
 * The list pages by 20. loadMore clicks the footer, idles briefly, then waits on the activity's
 * loading flag, which the tests read directly.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.campusAgent.CampusAgentDetailActivity;
import com.zallaTro.SuperGroundAttack.activity.partTime.PartTimeDetailActivity;
import com.zallaTro.SuperGroundAttack.widget.listview.XListView;

public class MyApplyTest extends AppTest {

	/** Applies to jobs 2 to 22 as well: with the seeded application to job 1, 22 rows on two pages. */
	private static void applyToAll() throws Exception {
		// Each call must answer result 1, so a refused or duplicate application fails the setup.
		for (int id = 2; id <= 22; id++)
			assertEquals("1", call(R.string.HttpAddReportInfo_API, "userId", "1", "userName", "student", "infoId",
					String.valueOf(id)).getString("result"));
	}

	/** Pulls up for more and waits until the list has its answer. */
	private static void loadMore(MyApplyActivity a, XListView list) throws Exception {
		list.getmFooterView().performClick();
		// The short idle lets the footer click start its request before the wait checks loading.
		idleFor(20);
		waitFor(() -> !a.loading);
	}

	@Test
	public void listsOpensAndDeletesApplicationsAndSignUps() throws Exception {
		student();
		// Adds an agent sign-up for product 2 beside the seeded job application, so the list holds
		// one row of each kind.
		assertEquals("1", call(R.string.HttpInsertRegist_API, "userId", "1", "productId", "2", "content", "我想代理")
				.getString("result"));
		MyApplyActivity a = start(MyApplyActivity.class, intent(MyApplyActivity.class));
		XListView list = (XListView) a.findViewById(R.id.myApplyData);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).equals(Arrays.asList("四六级真题资料代理", "初中数学家教")));
		assertEquals(Arrays.asList("25", "80元/小时"), rowTexts(list, R.id.tvTreatment));
		assertEquals("2015-03-20", rowTexts(list, R.id.tvCreateTime).get(1));
		// Position 1 is the first data row, the sign-up; it opens the agent detail with its
		// product id in AGENT_ID.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CampusAgentDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("AGENT_ID"));
		// Position 2, the job application, opens the part-time detail instead.
		list.performItemClick(null, 2, 2);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(PartTimeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("PARTTIME_ID"));

		a.findViewById(R.id.delete).performClick();
		// In delete mode a tap removes the record on the server, and only then drops the row.
		list.performItemClick(null, 1, 1);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).equals(Arrays.asList("初中数学家教")));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The agent record is gone, while the job application is still stored.
		assertEquals(null, backend.find("reports", "colType", "agent"));
		list.performItemClick(null, 1, 1);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).isEmpty());
		assertEquals(0, backend.rows("reports").size());
	}

	@Test
	public void aRemovalTheServerRefusesKeepsTheRow() throws Exception {
		student();
		MyApplyActivity a = start(MyApplyActivity.class, intent(MyApplyActivity.class));
		XListView list = (XListView) a.findViewById(R.id.myApplyData);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).size() == 1);
		// The backend rows are cleared after the list loaded, so the removal refers to a missing
		// record. The server's refusal is shown and the row is kept.
		backend.rows("reports").clear(); // withdrawn meanwhile
		a.findViewById(R.id.delete).performClick();
		list.performItemClick(null, 1, 1);
		assertEquals("要删除的记录不存在", waitForToast());
		assertEquals(Arrays.asList("初中数学家教"), rowTexts(list, R.id.tvJobTitle));
	}

	@Test
	public void pagesOnAfterAnUnreadablePageAndAfterADelete() throws Exception {
		student();
		applyToAll();
		MyApplyActivity a = start(MyApplyActivity.class, intent(MyApplyActivity.class));
		XListView list = (XListView) a.findViewById(R.id.myApplyData);
		// The first page holds 20 of the 22 applications.
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).size() == 20);
		breakBackend("oops");
		// The broken backend answers the page-2 request unreadably. The error is shown, and the
		// next pull asks for page 2 again.
		loadMore(a, list);
		assertEquals("服务器异常.", ShadowToast.getTextOfLatestToast());
		restoreBackend();
		applyToAll();
		loadMore(a, list); // page 2 is asked again
		assertEquals(22, rowTexts(list, R.id.tvJobTitle).size());

		// pulling up in delete mode on the last page leaves delete mode
		a.findViewById(R.id.delete).performClick();
		loadMore(a, list);
		assertEquals("无更多数据加载", ShadowToast.getTextOfLatestToast());
		assertEquals("删除", ((TextView) a.findViewById(R.id.tv_delete)).getText().toString());

		// after a delete the next pull up adds no row twice
		a.findViewById(R.id.delete).performClick();
		list.performItemClick(null, 1, 1);
		// Waits for both the row removal and any reload it started before paging on.
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).size() < 22 && !a.loading);
		loadMore(a, list);
		// 21 records and 21 rows show that the page fetched after the delete repeated no row.
		assertEquals(21, backend.rows("reports").size());
		assertEquals(21, rowTexts(list, R.id.tvJobTitle).size());
	}
}
