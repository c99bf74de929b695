/*
 * Drives the campus agent screens against the test backend: the paged product list with its
 * load-more footer and pull-to-refresh, the detail page in a WebView, and the sign-up and
 * suggestion forms, including who may use them. Tests seed or change backend tables before
 * starting an activity, wait for results with waitFor or waitForToast, and then check the screens
 * and the rows written back. breakBackend and restoreBackend bracket the requests whose replies
 * should be unreadable. List counts include two extra rows, one before the items and one after, so
 * 2 + 20 means a full first page.
 */
package com.zallaTro.SuperGroundAttack.activity.campusAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.bean.CampusAgentModel;
import com.zallaTro.SuperGroundAttack.widget.listview.XListView;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/** The agent products, their detail, signing up and suggesting another agent. */
public class CampusAgentTest extends AppTest {

	/**
	 * Detail screens take the product id as the AGENT_ID string extra.
	 */
	private static Intent detail(String agentId) {
		return intent(CampusAgentDetailActivity.class).putExtra("AGENT_ID", agentId);
	}

	/** 18 more agents, newest first, so that the list has two pages (20 and 1 rows). */
	private static void addAgents() {
		// Ids run from 101 to 118 and CreateTime rises with i through %02d, so 代理产品18 (price 18)
		// is newest and listed first. The three seeded products plus these 18 make 21 rows: 20 on
		// page one and 1 on page two.
		for (int i = 1; i <= 18; i++) {
			Map<String, String> a = new LinkedHashMap<String, String>();
			a.put("id", String.valueOf(100 + i));
			a.put("companyId", "2");
			a.put("ag_name", "代理产品" + i);
			a.put("ag_special", "特色" + i);
			a.put("ag_price", String.valueOf(i));
			a.put("ag_imgs", "");
			a.put("ag_content", "");
			a.put("CreateTime", String.format("2015-04-%02d 09:00:00", i));
			backend.rows("agents").add(a);
		}
	}

	@Test
	public void agentProductsArePagedAndOpen() throws Exception {
		addAgents();
		CampusAgentMainActivity list = start(CampusAgentMainActivity.class, null);
		ListView rows = (ListView) list.findViewById(R.id.proxyDatas);
		// Position 0 is the header, so position 1 is the first item, the newest product.
		waitFor(() -> rows.getAdapter().getCount() == 2 + 20);
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("代理产品18", ((TextView) first.findViewById(R.id.agentTitle)).getText().toString());
		assertEquals("产品特色:特色18", ((TextView) first.findViewById(R.id.agentSpecial)).getText().toString());
		assertEquals("￥18", ((TextView) first.findViewById(R.id.agentPrice)).getText().toString());

		// getmFooterView is the list's load-more footer, and each click on it asks for the next
		// page.
		View footer = ((XListView) rows).getmFooterView();
		footer.performClick();
		idleFor(10);
		waitFor(() -> rows.getAdapter().getCount() == 2 + 21);
		// Page two holds the one oldest row, the seeded 校园流量卡代理, at position 21.
		assertEquals("校园流量卡代理", ((CampusAgentModel) rows.getItemAtPosition(21)).getAg_name());
		footer.performClick();
		idleFor(10);
		// A click past the last page adds nothing, shows the no-more toast, leaves the count at 23
		// and hides the footer spinner.
		waitForToast("无更多数据加载");
		assertEquals(2 + 21, rows.getAdapter().getCount());
		assertEquals(View.INVISIBLE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());

		// Opening position 1 passes that row's id as a string, which is 118 for the newest added
		// product.
		rows.performItemClick(first, 1, 0);
		Intent next = waitForStarted(list);
		assertEquals(CampusAgentDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("118", next.getStringExtra("AGENT_ID"));
	}

	@Test
	public void pullsWhileLoadingStopTheirSpinners() throws Exception {
		// the list's requests wait here, so each reply stays in flight until its task is run
		List<Runnable> held = new ArrayList<Runnable>();
		// Every AsyncTask now lands in held, so no list request runs until the test takes it out
		// and runs it.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		for (int i = 0; i < 3; i++)
			addAgents();
		CampusAgentMainActivity list = start(CampusAgentMainActivity.class, null);
		XListView rows = (XListView) list.findViewById(R.id.proxyDatas);
		// The first page's request is still held, so this pull is refused with the loading toast
		// and the header hint keeps its resting text.
		drag(rows, 10, 300);
		idleFor(10);
		waitForToast("正在加载。。。");
		assertEquals("下拉刷新", ((TextView) rows.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());

		// Running the held first-page request lets the list fill. The footer click that follows
		// queues page two, which stays held, so held has one entry again.
		new Thread(held.remove(0)).start();
		waitFor(() -> rows.getAdapter().getCount() == 2 + 20);
		rows.getmFooterView().performClick();
		idleFor(10);
		assertEquals(1, held.size());
		// Clears the earlier loading toast, so the wait below needs a new one from the second
		// click.
		ShadowToast.reset();
		rows.getmFooterView().performClick();
		idleFor(10);
		waitForToast("正在加载。。。");
		// The refused click leaves its spinner hidden while page two's request is still held.
		assertEquals(View.INVISIBLE, rows.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
	}

	@Test
	public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
		addAgents();
		CampusAgentMainActivity list = start(CampusAgentMainActivity.class, null);
		XListView rows = (XListView) list.findViewById(R.id.proxyDatas);
		waitFor(() -> rows.getAdapter().getCount() == 2 + 20);
		// Replies stay unreadable until restoreBackend, so this load-more fails with the
		// server-error toast.
		breakBackend("oops");
		rows.getmFooterView().performClick();
		idleFor(10);
		waitForToast("服务器异常.");
		restoreBackend();
		addAgents();
		// The retry made after restoring must still add rows past the first page.
		rows.getmFooterView().performClick();
		idleFor(10);
		waitFor(() -> rows.getAdapter().getCount() == 2 + 21);
	}

	@Test
	public void rowWithoutImageShowsNone() throws Exception {
		// Only product 2 gets an image. Its row sits at position 2, and that view is then reused
		// for position 1, whose product has no image, so a picture left over from the earlier row
		// must be cleared.
		backend.find("agents", "id", "2").put("ag_imgs", "http://127.0.0.1:8090/Pictures/logo.png");
		CampusAgentMainActivity list = start(CampusAgentMainActivity.class, null);
		ListView rows = (ListView) list.findViewById(R.id.proxyDatas);
		waitFor(() -> rows.getAdapter().getCount() == 2 + 3);
		View row = rows.getAdapter().getView(2, null, rows);
		ImageView img = (ImageView) row.findViewById(R.id.agentImg);
		waitFor(() -> img.getDrawable() != null);
		// Passing row as convertView reuses the view the way ListView recycles rows.
		rows.getAdapter().getView(1, row, rows);
		assertNull(img.getDrawable());
	}

	@Test
	public void unreadableRepliesShowAServerError() throws Exception {
		student();
		ToSignUpActivity signUp = start(ToSignUpActivity.class, intent(ToSignUpActivity.class).putExtra("AGENT_ID", "1"));
		OtherAgentsActivity other = start(OtherAgentsActivity.class, intent(OtherAgentsActivity.class).putExtra("AGENT_ID", "1"));
		// Both forms are started before the backend breaks, so only their submit replies are
		// unreadable, and neither form finishes on the error.
		breakBackend("oops");
		((EditText) signUp.findViewById(R.id.signupContent)).setText("我在学校有很多同学");
		signUp.findViewById(R.id.submit).performClick();
		waitForToast("服务器异常.");
		ShadowToast.reset();
		((EditText) other.findViewById(R.id.otherAgentsContent)).setText("希望有考研资料代理");
		other.findViewById(R.id.submit).performClick();
		waitForToast("服务器异常.");
		assertFalse(signUp.isFinishing() || other.isFinishing());
	}

	@Test
	public void leavingTheDetailDestroysItsWebView() throws Exception {
		// Builds the controller directly so the test can drive pause, stop and destroy itself.
		ActivityController<CampusAgentDetailActivity> c = Robolectric.buildActivity(CampusAgentDetailActivity.class, detail("1")).setup();
		WebView web = (WebView) c.get().findViewById(R.id.wvCampusAgentDetail);
		// Destroying the activity must also destroy its WebView, which the shadow records.
		c.pause().stop().destroy();
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	@Test
	public void studentSignsUpAndSuggestsAnotherAgent() throws Exception {
		student();
		CampusAgentDetailActivity detail = start(CampusAgentDetailActivity.class, detail("2"));
		// The URL is HtmlAgentDetail_uri with id=2 appended, and page(url) gives the text that
		// page serves.
		String url = shadowOf((WebView) detail.findViewById(R.id.wvCampusAgentDetail)).getLastLoadedUrl();
		assertEquals(detail.getString(R.string.HtmlAgentDetail_uri) + "id=2", url);
		assertTrue(page(url).contains("四六级真题资料代理"));

		detail.findViewById(R.id.toSignUp).performClick();
		Intent signUpIntent = waitForStarted(detail);
		assertEquals(ToSignUpActivity.class.getName(), signUpIntent.getComponent().getClassName());
		ToSignUpActivity signUp = start(ToSignUpActivity.class, signUpIntent);
		EditText content = (EditText) signUp.findViewById(R.id.signupContent);
		// Content made only of spaces counts as empty and is refused.
		content.setText("   ");
		signUp.findViewById(R.id.submit).performClick();
		waitForToast("请简要描述您做代理的思路和优势.");
		content.setText("我在学校有很多同学");
		// The counter shows the characters left: nine typed leaves 141, so the limit is 150.
		assertEquals("(还可以输入141 字)", ((TextView) signUp.findViewById(R.id.tvWordLimit)).getText().toString());
		signUp.findViewById(R.id.submit).performClick();
		waitForToast("报名成功");
		assertTrue(signUp.isFinishing());
		// The sign-up is stored as a reports row with colType agent, userId 1 for the student and
		// infoId 2 for the product.
		Map<String, String> report = backend.find("reports", "colType", "agent");
		assertEquals("1", report.get("userId"));
		assertEquals("2", report.get("infoId"));
		assertEquals("我在学校有很多同学", report.get("remark"));

		detail.findViewById(R.id.toOtherAgents).performClick();
		Intent otherIntent = waitForStarted(detail);
		assertEquals(OtherAgentsActivity.class.getName(), otherIntent.getComponent().getClassName());
		OtherAgentsActivity other = start(OtherAgentsActivity.class, otherIntent);
		other.findViewById(R.id.submit).performClick();
		waitForToast("请先填写您的建议.");
		((EditText) other.findViewById(R.id.otherAgentsContent)).setText("希望有考研资料代理");
		other.findViewById(R.id.submit).performClick();
		waitForToast("提交成功");
		assertTrue(other.isFinishing());
		// The suggestion keeps the product the detail screen showed as productId, which is 2 here.
		Map<String, String> suggestion = backend.find("agentSuggestions", "userId", "1");
		assertEquals("希望有考研资料代理", suggestion.get("content"));
		assertEquals("2", suggestion.get("productId"));
	}

	@Test
	public void signUpIsForLoggedInStudentsOnlyAndOnlyOnce() throws Exception {
		// With no one logged in, sign-up shows a login prompt and opens LoginActivity.
		CampusAgentDetailActivity visitor = start(CampusAgentDetailActivity.class, detail("1"));
		visitor.findViewById(R.id.toSignUp).performClick();
		waitForToast("请先登录.");
		assertEquals(LoginActivity.class.getName(), waitForStarted(visitor).getComponent().getClassName());

		company();
		CampusAgentDetailActivity asCompany = start(CampusAgentDetailActivity.class, detail("1"));
		asCompany.findViewById(R.id.toOtherAgents).performClick();
		// A company account is refused the suggestion form, and nothing starts.
		waitForToast("对不起，此模块提供个人用户使用");
		assertNull(shadowOf(asCompany).getNextStartedActivity());

		student();
		Intent signUpIntent = intent(ToSignUpActivity.class).putExtra("AGENT_ID", "1");
		// The same intent is used twice. The first submit succeeds and finishes the form; the
		// second is refused as a repeat, the form stays open, and only the first remark reaches
		// the backend.
		for (int i = 0; i < 2; i++) {
			ToSignUpActivity signUp = start(ToSignUpActivity.class, signUpIntent);
			((EditText) signUp.findViewById(R.id.signupContent)).setText("第" + i + "次报名");
			signUp.findViewById(R.id.submit).performClick();
			waitForToast(i == 0 ? "报名成功" : "您已经报名过该代理");
			assertEquals(i == 0, signUp.isFinishing());
		}
		assertNotNull(backend.find("reports", "remark", "第0次报名"));
		assertNull(backend.find("reports", "remark", "第1次报名"));
	}
}
