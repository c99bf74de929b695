/*
 * Exercises the forum list, topic detail and posting screens against the shared fake backend,
 * whose rows tests add, remove and read directly. The list's adapter always has a pull header at
 * position 0 and a footer at the end, so every count waited on is rows + 2, and titles reads only
 * the rows in between. Page loads start from the footer after a short main-looper delay, which is
 * why more and the tests idle 20 ms before waiting. breakBackend makes replies fail and
 * restoreBackend undoes it, while holding the backend's lock keeps a load in flight so the
 * screens' refusals can be checked.
 */
package com.zallaTro.SuperGroundAttack.activity.groundAttackForum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.bean.GetTopicListModel;
import com.zallaTro.SuperGroundAttack.widget.listview.XListView;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/** The forum: topics, paging, search, nearby; topic detail and favourite; posting. */
public class ForumTest extends AppTest {

	/**
	 * These are the two pinned topics as titles renders them, with the 置顶 prefix added.
	 */
	private static final String P1 = "置顶 【置顶】论坛发帖规则", P2 = "置顶 【置顶】兼职防骗指南";

	/** The titles the list shows, pinned rows marked "置顶". */
	private static List<String> titles(ListView list) {
		List<String> l = new ArrayList<String>();
		// Starting at 1 and stopping one short of the end skips the pull header and the footer.
		for (int i = 1; i < list.getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView top = (TextView) row.findViewById(R.id.forumTopTitle);
			// Only pinned rows have a forumTopTitle view, which tells them apart from ordinary
			// rows that use tvPostTitle.
			l.add(top != null ? "置顶 " + top.getText() : ((TextView) row.findViewById(R.id.tvPostTitle)).getText().toString());
		}
		return l;
	}

	private static ListView list(Activity forum) {
		return (ListView) forum.findViewById(R.id.forumDatas);
	}

	private static GroundAttackForumMainActivity forum(int rows) throws Exception {
		GroundAttackForumMainActivity forum = start(GroundAttackForumMainActivity.class, intent(GroundAttackForumMainActivity.class));
		waitFor(() -> list(forum).getCount() == rows + 2);
		return forum;
	}

	private static void click(View v, String toast) throws Exception {
		// The reset keeps an earlier toast with the same text from satisfying the wait.
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void search(Activity forum, String key, int rows) throws Exception {
		// The button is clicked before and after the key is typed. The wait checks only the row
		// count that the second click brings.
		forum.findViewById(R.id.forumSreach).performClick();
		((EditText) forum.findViewById(R.id.etSearch)).setText(key);
		forum.findViewById(R.id.forumSreach).performClick();
		waitFor(() -> list(forum).getCount() == rows + 2);
	}

	/** Adds 20 older topics of school 4 to the backend: 25 in all, two pages. */
	private static void addTopics() {
		for (int i = 1; i <= 20; i++) {
			// The copy of topic 5 keeps its other columns while leaving topic 5's own row
			// untouched.
			Map<String, String> t = new LinkedHashMap<String, String>(backend.find("topics", "id", "5"));
			t.put("id", String.valueOf(100 + i));
			t.put("topicTitle", "旧话题" + i);
			t.put("userAddressId", "4");
			// Later days sort first, so 旧话题1 is the oldest and lands at index 24, the last of the
			// 5 seed topics plus these 20.
			t.put("createdAt", String.format("2015-02-%02d 10:00:00", i));
			backend.rows("topics").add(t);
		}
	}

	@Test
	public void topicsPinnedFirstPagedSearchedAndNearby() throws Exception {
		addTopics();
		student();
		GroundAttackForumMainActivity forum = forum(20);
		List<String> shown = titles(list(forum));
		// Pinned topics lead, with topic 2 before topic 1, and the three ordinary seed topics
		// follow.
		assertEquals(Arrays.asList(P2, P1, "求推荐靠谱的促销兼职", "分享一次派单经历", "天河大学周末有人一起做家教吗"), shown.subList(0, 5));
		// the Base64 content comes out as text
		assertEquals("最近想找超市促销的兼职，有推荐吗？", ((TextView) list(forum).getAdapter().getView(3, null, list(forum))
				.findViewById(R.id.tvPostContent)).getText().toString());
		more(forum, 25);
		assertEquals("旧话题1", titles(list(forum)).get(24));
		// search and nearby start again at page 1 (here from page 2)
		search(forum, "派单", 1);
		assertEquals(Arrays.asList("分享一次派单经历"), titles(list(forum)));
		// An empty key brings back the unfiltered list, again as a 20-row first page.
		search(forum, "", 20);
		more(forum, 25);
		// nearby: the topics of the student's school (1)
		TextView around = (TextView) forum.findViewById(R.id.toCheckAround);
		around.performClick();
		// Four means the student's school has two topics plus the header and the footer.
		waitFor(() -> list(forum).getCount() == 4);
		assertEquals(Arrays.asList("求推荐靠谱的促销兼职", "天河大学周末有人一起做家教吗"), titles(list(forum)));
		assertEquals("查看全部", around.getText().toString());
		around.performClick();
		// Leaving nearby reloads only page 1, so 20 rows plus 2.
		waitFor(() -> list(forum).getCount() == 22);
		assertEquals("查看周边", around.getText().toString());
		more(forum, 25);
		ShadowToast.reset();
		// With all 25 shown, the footer brings no rows and only this toast.
		more(forum, 25);
		assertEquals("无更多数据加载", ShadowToast.getTextOfLatestToast());
	}

	/** A page that fails is asked for again by the next load-more; on the last page the footer stops. */
	@Test
	public void aFailedPageIsAskedForAgainAndTheLastStopsTheFooter() throws Exception {
		addTopics();
		GroundAttackForumMainActivity forum = forum(20);
		View footer = ((XListView) list(forum)).getmFooterView();
		// Both a refused result and an unreadable body are tried, and each must leave the next
		// load-more asking for the same page.
		for (String body : Arrays.asList("{\"result\":\"0\",\"msg\":\"加载失败\"}", "oops")) {
			breakBackend(body);
			footer.performClick();
			idleFor(20);
			// The latest dialog, shown while the page loads, must close even when the page fails.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			restoreBackend();
		}
		addTopics();
		more(forum, 25);
		assertEquals("旧话题1", titles(list(forum)).get(24));
		footer.performClick();
		idleFor(20);
		assertEquals("无更多数据加载", ShadowToast.getTextOfLatestToast());
		// After the last page the footer's spinner stays hidden.
		assertEquals(View.INVISIBLE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
	}

	/**
	 * While page 2 is on its way, nearby, a search and a refresh wait and page 2 then joins page 1;
	 * a load-more while a page loads stops its footer.
	 */
	@Test
	public void nearbySearchAndRefreshWaitForALoadingPage() throws Exception {
		addTopics();
		student();
		GroundAttackForumMainActivity forum = forum(20);
		XListView list = (XListView) list(forum);
		TextView around = (TextView) forum.findViewById(R.id.toCheckAround);
		EditText box = (EditText) forum.findViewById(R.id.etSearch);
		forum.findViewById(R.id.forumSreach).performClick();
		box.setText("派单");
		// the backend answers nothing while its lock is held
		View footer = list.getmFooterView();
		synchronized (backend) {
			footer.performClick();
			idleFor(20);
			// Each of these is refused with the same toast while page 2 is still loading.
			click(around, "正在加载。。。");
			click(forum.findViewById(R.id.forumSreach), "正在加载。。。");
			ShadowToast.reset();
			// The drag starts 5 px inside the first topic row and moves 300 px down, which is a
			// pull to refresh.
			drag(list, list.getChildAt(1).getTop() + 5, 300);
			idleFor(20);
			assertEquals("正在加载。。。", ShadowToast.getTextOfLatestToast());
		}
		// Page 2 still joins page 1, and none of the refused actions changed the nearby label or
		// the search box.
		waitFor(() -> list.getCount() == 25 + 2);
		assertEquals("旧话题1", titles(list).get(24));
		assertEquals("查看周边", around.getText().toString());
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals("派单", box.getText().toString());
		// a load-more while nearby loads stops the footer too
		synchronized (backend) {
			around.performClick();
			footer.performClick();
			idleFor(20);
			// A load-more started while nearby is loading is dropped, and its spinner is hidden
			// right away.
			assertEquals(View.INVISIBLE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		}
		waitFor(() -> list.getCount() == 2 + 2);
	}

	/** Clicks the footer, which loads the next page. */
	private static void more(Activity forum, int rows) throws Exception {
		((XListView) list(forum)).getmFooterView().performClick();
		// Equivalent to later or idleFor: the footer's load is posted with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		waitFor(() -> list(forum).getCount() == rows + 2);
	}

	@Test
	public void searchKeepsPinnedFirstAndEachRowOpensItsTopic() throws Exception {
		GroundAttackForumMainActivity forum = forum(5);
		// a visitor is sent to log in
		ShadowToast.reset();
		// A visitor's tap is refused and sends them to the login screen.
		list(forum).performItemClick(null, 1, 1);
		assertEquals("请先登录.", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(forum).getNextStartedActivity().getComponent().getClassName());
		student();
		// "兼职" is in the titles of topics 2 and 5 and in the content of topic 1
		search(forum, "兼职", 3);
		assertEquals(Arrays.asList(P2, P1, "求推荐靠谱的促销兼职"), titles(list(forum)));
		String[] ids = { "2", "1", "5" };
		for (int position = 1; position <= 3; position++) {
			list(forum).performItemClick(null, position, position);
			Intent detail = shadowOf(forum).getNextStartedActivity();
			assertEquals(GroundAttackForumDetailActivity.class.getName(), detail.getComponent().getClassName());
			// Row positions follow the list order, so the pinned topics 2 and 1 come before topic
			// 5.
			assertEquals(ids[position - 1], detail.getStringExtra("TOPIC_ID"));
			// the adapter hands on the same topic for the row
			assertEquals(ids[position - 1], ((GetTopicListModel) list(forum).getItemAtPosition(position)).getId());
		}
	}

	/** Pulling the list down from a row refreshes it and opens nothing; a tap on the row opens it. */
	@Test
	public void pullRefreshesWithoutOpeningTheRowUnderTheFinger() throws Exception {
		student();
		GroundAttackForumMainActivity forum = forum(5);
		ListView list = list(forum);
		View row = list.getChildAt(3);
		// Topic 4 is removed so the refresh shows a change, from 5 rows to 4.
		backend.rows("topics").removeIf(t -> t.get("id").equals("4"));
		drag(list, row.getTop() + 5, 300);
		idleFor(20);
		waitFor(() -> list.getCount() == 4 + 2);
		// The idle gives a delayed item click time to fire; none must come after a pull.
		idleFor(1000);
		assertNull(shadowOf(forum).getNextStartedActivity());
		// A drag of 0 px is a tap, which opens the row's topic.
		drag(list, row.getTop() + 5, 0);
		idleFor(1000);
		assertEquals(GroundAttackForumDetailActivity.class.getName(), shadowOf(forum).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void topicDetailAndFavourite() throws Exception {
		Intent intent = intent(GroundAttackForumDetailActivity.class).putExtra("TOPIC_ID", "3");
		GroundAttackForumDetailActivity visitor = start(GroundAttackForumDetailActivity.class, intent);
		click(visitor.findViewById(R.id.forumCollect), "请先登录.");
		assertEquals(LoginActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
		student();
		GroundAttackForumDetailActivity detail = start(GroundAttackForumDetailActivity.class, intent);
		// The detail web view loads the configured page with the topic id as a query parameter.
		assertEquals(app().getString(R.string.HtmlGroundAttackForumDetail_uri) + "?topicId=3",
				shadowOf((android.webkit.WebView) detail.findViewById(R.id.wvAttackForumDetail)).getLastLoadedUrl());
		click(detail.findViewById(R.id.forumCollect), "收藏成功");
		click(detail.findViewById(R.id.forumCollect), "您已经收藏过了");
		// The second favourite is refused, so the table holds a single row.
		assertEquals(1, backend.rows("collections").size());
		Map<String, String> fav = backend.rows("collections").get(0);
		assertEquals("topic", fav.get("infoType"));
		assertEquals("3", fav.get("infoId"));
		assertEquals("1", fav.get("userId"));
	}

	@Test
	public void postATopic() throws Exception {
		company();
		GroundAttackForumMainActivity forum = forum(5);
		// Company users may not post; the forum gives this toast instead of opening the post
		// screen.
		click(forum.findViewById(R.id.toPost), "对不起，此模块提供个人用户使用.");
		student();
		forum.findViewById(R.id.toPost).performClick();
		Intent next = shadowOf(forum).getNextStartedActivity();
		ToPostsActivity post = start(ToPostsActivity.class, next);
		// Title is checked before content.
		click(post.findViewById(R.id.postSubmit), "请输入帖子标题.");
		((EditText) post.findViewById(R.id.postTitle)).setText("周末一起去图书馆");
		click(post.findViewById(R.id.postSubmit), "请输入帖子内容.");
		((EditText) post.findViewById(R.id.postContent)).setText("天河大学图书馆，周六上午九点。");
		click(post.findViewById(R.id.postSubmit), "发布成功");
		assertTrue(post.isFinishing());
		Map<String, String> t = backend.find("topics", "topicTitle", "周末一起去图书馆");
		assertEquals("天河大学图书馆，周六上午九点。", t.get("topicContent"));
		// The topic carries school 1, the student's school, and the posting user's name.
		assertEquals("1", t.get("userAddressId"));
		assertEquals("student", t.get("createdByName"));
		// the forum list now shows it first among the ordinary topics
		ListView list = list(forum(6));
		// The new topic comes right after the two pinned rows, at index 2.
		assertEquals("周末一起去图书馆", titles(list).get(2));
		assertEquals("天河大学图书馆，周六上午九点。",
				((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tvPostContent)).getText().toString());
	}
}
