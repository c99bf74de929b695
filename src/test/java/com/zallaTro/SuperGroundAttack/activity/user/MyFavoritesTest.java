/*
 * Tests the favourites screen, which shows favourited jobs or forum topics in one XListView and
 * switches between them by tabs, all against the test backend. favourite adds records through the
 * same API call the app uses, and loadMore pages the list as the apply list does. runHeld works
 * with an AsyncTask executor that only collects tasks: a test can act while requests are pending
 * and then release them in order. Delete mode is toggled by the delete button; while it is on, the
 * button shows its cancel label and tapping a row removes it.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.groundAttackForum.GroundAttackForumDetailActivity;
import com.zallaTro.SuperGroundAttack.activity.partTime.PartTimeDetailActivity;
import com.zallaTro.SuperGroundAttack.widget.listview.XListView;

public class MyFavoritesTest extends AppTest {

	private static void favourite(String type, String id) throws Exception {
		// Each add must answer result 1. The records belong to user 1, the student the tests log
		// in as.
		assertEquals("1", call(R.string.HttpAddCollection_API, "userId", "1", "userName", "student", "infoType", type,
				"infoId", id).getString("result"));
	}

	/** Pulls up for more and waits until the list has its answer. */
	private static void loadMore(MyFavoritesActivity a, XListView list) throws Exception {
		list.getmFooterView().performClick();
		idleFor(20);
		waitFor(() -> !a.loading);
	}

	/** Runs the requests held back so far, each to its end, and lets their answers arrive. */
	private static void runHeld(List<Runnable> held) {
		// Tasks are removed from the front, so they run in the order the screen started them.
		while (!held.isEmpty())
			held.remove(0).run();
		// Their results are posted to the main looper, which is idled afterwards to deliver them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsOpensAndDeletesJobsAndTopics() throws Exception {
		student();
		favourite("partTime", "1");
		favourite("topic", "3");
		MyFavoritesActivity a = start(MyFavoritesActivity.class, intent(MyFavoritesActivity.class));
		XListView list = (XListView) a.findViewById(R.id.myFavoritesData);
		// The jobs tab is shown first, so only the job favourite appears even though a topic is
		// stored too.
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).equals(Arrays.asList("初中数学家教")));
		assertEquals("80元/小时", rowTexts(list, R.id.tvTreatment).get(0));
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PartTimeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("PARTTIME_ID"));

		// postInformation switches to the topics tab and reloads the list with topic rows.
		a.findViewById(R.id.postInformation).performClick();
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).equals(Arrays.asList("天河大学周末有人一起做家教吗")));
		list.performItemClick(null, 1, 1);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(GroundAttackForumDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("TOPIC_ID"));

		a.findViewById(R.id.delete).performClick();
		assertEquals("取消", ((TextView) a.findViewById(R.id.tv_delete)).getText().toString());
		// A row built now by the adapter shows its delete area, so the mode applies to newly built
		// rows.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.llDelete).getVisibility());
		list.performItemClick(null, 1, 1);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).isEmpty());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Only the topic favourite was removed; the job favourite is still stored.
		assertEquals(1, backend.rows("collections").size());
		assertEquals("partTime", backend.rows("collections").get(0).get("infoType"));
	}

	@Test
	public void pagesToTheEndAndRemovesSeveral() throws Exception {
		student();
		// 21 job favourites make one full page of 20 plus one row on page 2.
		for (int id = 1; id <= 21; id++)
			favourite("partTime", String.valueOf(id));
		MyFavoritesActivity a = start(MyFavoritesActivity.class, intent(MyFavoritesActivity.class));
		XListView list = (XListView) a.findViewById(R.id.myFavoritesData);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).size() == 20);
		list.getmFooterView().performClick();
		// The 20 ms idle lets the footer click start its request before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).size() == 21);
		assertEquals("初中数学家教", rowTexts(list, R.id.tvJobTitle).get(20)); // job 1, the oldest favourite
		// A third pull finds nothing more and only shows a toast.
		list.getmFooterView().performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertEquals("无更多数据加载", ShadowToast.getTextOfLatestToast());

		// in delete mode each tapped row goes, the others stay marked
		a.findViewById(R.id.delete).performClick();
		// Both taps hit position 1: once the first row goes, the next moves up. The two newest
		// favourites, 21 and 20, are removed.
		list.performItemClick(null, 1, 1);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).size() == 20);
		list.performItemClick(null, 1, 1);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).size() == 19);
		assertEquals(19, backend.rows("collections").size());
		assertNull(backend.find("collections", "infoId", "21"));
		assertNull(backend.find("collections", "infoId", "20"));
		// Pressing delete again leaves delete mode. A tap then opens the detail of job 19, now the
		// first row, and removes nothing.
		a.findViewById(R.id.delete).performClick();
		assertEquals("删除", ((TextView) a.findViewById(R.id.tv_delete)).getText().toString());
		list.performItemClick(null, 1, 1);
		assertEquals("19", shadowOf(a).getNextStartedActivity().getStringExtra("PARTTIME_ID"));
		assertEquals(19, backend.rows("collections").size());
	}

	@Test
	public void leavesDeleteModeAtTheEndAndPagesOnAfterADelete() throws Exception {
		student();
		// 22 favourites give a second page of 2 rows.
		for (int id = 1; id <= 22; id++)
			favourite("partTime", String.valueOf(id));
		MyFavoritesActivity a = start(MyFavoritesActivity.class, intent(MyFavoritesActivity.class));
		XListView list = (XListView) a.findViewById(R.id.myFavoritesData);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).size() == 20);
		loadMore(a, list);
		a.findViewById(R.id.delete).performClick(); // pulling up in delete mode on the last page leaves it
		loadMore(a, list);
		assertEquals("无更多数据加载", ShadowToast.getTextOfLatestToast());
		assertEquals("删除", ((TextView) a.findViewById(R.id.tv_delete)).getText().toString());

		a.findViewById(R.id.delete).performClick(); // after a delete the next pull up adds no row twice
		list.performItemClick(null, 1, 1);
		// Waits for both the removal and any reload it started before paging on.
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).size() < 22 && !a.loading);
		loadMore(a, list);
		// 21 records and 21 rows show that the page fetched after the delete repeated no row.
		assertEquals(21, backend.rows("collections").size());
		assertEquals(21, rowTexts(list, R.id.tvJobTitle).size());
	}

	@Test
	public void aTabTappedWhileLoadingAndTwoQuickRemovals() throws Exception {
		student();
		favourite("partTime", "1");
		for (int id = 1; id <= 4; id++)
			favourite("topic", String.valueOf(id));
		List<Runnable> held = new ArrayList<Runnable>();
		// From here on every AsyncTask the screen starts is only added to held; runHeld runs it.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		MyFavoritesActivity a = start(MyFavoritesActivity.class, intent(MyFavoritesActivity.class));
		XListView list = (XListView) a.findViewById(R.id.myFavoritesData);
		// The jobs request is still held, so the tab switch is refused with a loading toast and
		// the jobs tab stays.
		a.findViewById(R.id.postInformation).performClick(); // while the jobs are loading
		assertEquals("正在加载。。。", ShadowToast.getTextOfLatestToast());
		runHeld(held);
		assertEquals(Arrays.asList("初中数学家教"), rowTexts(list, R.id.tvJobTitle));
		list.performItemClick(null, 1, 1);
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("PARTTIME_ID"));

		a.findViewById(R.id.postInformation).performClick();
		runHeld(held);
		List<String> topics = rowTexts(list, R.id.tvJobTitle);
		assertEquals(4, topics.size());
		// two rows tapped before the first removal answers: each answer drops its own row
		a.findViewById(R.id.delete).performClick();
		// Both rows are tapped in delete mode before either removal runs, so two removal tasks
		// wait in held.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		runHeld(held);
		// The list keeps the last two topics: each answer dropped the row it was started for, not
		// whatever sits at its old position.
		assertEquals(topics.subList(2, 4), rowTexts(list, R.id.tvJobTitle));
		// Running anything the answers started changes nothing in the list.
		runHeld(held);
		assertEquals(topics.subList(2, 4), rowTexts(list, R.id.tvJobTitle));
		// Three favourites remain: the job and two topics.
		assertEquals(3, backend.rows("collections").size());
	}
}
