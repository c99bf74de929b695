/*
 * Tests of the task centre's screens against the AppTest backend: sign-in, invite,
 * share-for-points and offer walls, each reached by clicking its row as open does. Further tests
 * cover paging of the share list and what the screens show when replies are null or the server is
 * down. Work happens on background threads, so assertions poll with waitFor and compare toasts.
 * The backend's users, signins, shares and points rows prove what the server stored; the student
 * starts with 300 points.
 */
package com.zallaTro.SuperGroundAttack.point.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.offerwall.OfferWall;
import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.bean.json.ShareBrief;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

/** Task centre: daily sign-in, invite, share items for points, offer walls. */
public class TaskCenterTest extends AppTest {

	/** Clicks a row of the task centre and starts the screen it opens, as the app does. */
	private static Activity open(int row) throws Exception {
		TaskCenterActivity center = start(TaskCenterActivity.class, intent(TaskCenterActivity.class));
		center.findViewById(row).performClick();
		// The row click may start its screen after a delay, so the intent is awaited. Its class is
		// then looked up by name and started with the same intent.
		Intent next = waitForStarted(center);
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	private static void click(Activity a, int id, String toast) throws Exception {
		// Resetting first means that an equal toast left from an earlier click cannot satisfy the
		// wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String points() {
		// The student's balance as stored on the server, independent of what any screen shows.
		return backend.find("users", "Usr_UserName", "student").get("Usr_Integral");
	}

	@Test
	public void signInOncePerDay() throws Exception {
		student();
		Activity a = open(R.id.signin_layout);
		// A second sign-in screen, opened before signing in, keeps showing the +20 offer, which
		// lets the test reach the server's own once-a-day check.
		SigninActivity b = start(SigninActivity.class, intent(SigninActivity.class));
		waitFor(() -> text(a, R.id.mypoint).equals("300") && text(b, R.id.signin).contains("+20"));
		assertEquals("规则: 首次签到+20积分，次日后每次+5积分", text(a, R.id.tip));
		// The first sign-in adds 20 (300 + 20 = 320) on screen and on the server, and the button
		// then reads signed-today.
		click(a, R.id.signin, "签到增加20分");
		assertEquals("320", text(a, R.id.mypoint));
		assertEquals("今天已签", text(a, R.id.signin));
		assertEquals("320", points());
		// A second click on the same screen is refused with a different toast from the server's
		// refusal below.
		click(a, R.id.signin, "亲，您已经签过了，别点了，明天再来吧");
		// the second screen still offers the sign-in: the server refuses it and the screen shows why
		click(b, R.id.signin, "今天已经签到过了，明天再来吧");
		assertEquals("320", points());
		// There is still only one sign-in row, so the refusal stored nothing.
		assertEquals(1, backend.rows("signins").size());
	}

	@Test
	public void inviteShowsThePointsAndSharesTheLink() throws Exception {
		student();
		Activity a = open(R.id.invite_layout);
		waitFor(() -> text(a, R.id.invitePoint).equals("每成功邀请一位好友注册，可获得50积分"));
		assertEquals("我的邀请码：1", text(a, R.id.myid));
		a.findViewById(R.id.invite).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The invite dialog offers seven share targets, and picking the first one reports success.
		assertEquals(7, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareAnItemForPointsOnce() throws Exception {
		student();
		ShareActivity share = (ShareActivity) open(R.id.share_layout);
		ListView list = (ListView) share.findViewById(R.id.fragment_listview);
		waitFor(() -> list.getCount() == 5);
		assertEquals("签到送积分", row(list, 1, R.id.ShareItemTitle));
		assertEquals("+5积分", row(list, 1, R.id.ShareItemPoint));
		assertEquals("校园代理招募", row(list, 2, R.id.ShareItemTitle));
		// Opening an item starts ShareDetailsActivity for a result with request code 100; the
		// intent is taken from the shadow and started by hand.
		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult forResult = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(100, forResult.requestCode);
		ShareDetailsActivity details = start(ShareDetailsActivity.class, forResult.intent);
		waitFor(() -> text(details, R.id.ShareItemTitle).equals("签到送积分"));
		assertEquals("每日签到即可获得积分，积分可提现。", text(details, R.id.ShareItemContent));
		// Shares twice: the first share earns the item's 5 points and the second only shares. The
		// balance ends at 300 + 5 = 305, with a single point row of type 2.
		for (int round = 0; round < 2; round++) {
			ShadowToast.reset();
			details.findViewById(R.id.ImageViewShare).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// QQ, Renren and Wechat are hidden
			assertEquals(Arrays.asList("SinaWeibo", "TencentWeibo", "QZone", "WechatMoments"), names(dialog));
			shadowOf(dialog).clickOnItem(0);
			String toast = round == 0 ? "转发成功，获得5积分" : "分享成功";
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals("305", points());
		assertEquals(1, backend.rows("points").size());
		assertEquals("2", backend.rows("points").get(0).get("type"));
		assertEquals("3", backend.rows("points").get(0).get("relatedId"));
		// back on the list, the shared item shows as shared
		shadowOf(share).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
		assertEquals("已转发", row(list, 1, R.id.ShareItemPoint));
		assertEquals("+15积分", row(list, 2, R.id.ShareItemPoint));
	}

	private static List<String> names(AlertDialog dialog) {
		List<String> l = new ArrayList<String>();
		for (CharSequence c : shadowOf(dialog).getItems())
			l.add(c.toString());
		return l;
	}

	@Test
	public void otherWaysListSupportedOffersAndCreditTheirPoints() throws Exception {
		student();
		Activity a = open(R.id.others_layout);
		ListView list = (ListView) a.findViewById(R.id.listViewOffer);
		waitFor(() -> list.getAdapter() != null);
		// the wall of a type the app does not support (9) is left out
		assertEquals(3, list.getCount());
		assertEquals("万普积分墙", row(list, 0, R.id.offerTitle));
		assertEquals("多盟积分墙", row(list, 1, R.id.offerTitle));
		assertEquals("积分×1.2", row(list, 1, R.id.offerPoint));
		assertEquals("果盟积分墙", row(list, 2, R.id.offerTitle));
		list.performItemClick(null, 1, 1);
		assertEquals("多盟积分墙", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// OfferWall.earn reports 30 points, which the screen credits: 300 + 30 = 330, stored as a
		// change of type 1 with relatedId 2.
		OfferWall.earn(30);
		waitFor(() -> "获得30积分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("330", points());
		Map<String, String> change = backend.rows("points").get(0);
		assertEquals("1", change.get("type"));
		assertEquals("2", change.get("relatedId"));
		// After breakBackend("null"), a further earning shows the network-error toast instead.
		breakBackend("null");
		OfferWall.earn(30);
		waitForToast("网络错误");
	}

	@Test
	public void theShareListPagesWhileThePageWasFull() throws Exception {
		// Adds 22 extra shares with ascending creation days. 旧活动1, the oldest of them, lands at
		// position 25 once more is loaded.
		for (int i = 1; i <= 22; i++) {
			Map<String, String> s = new LinkedHashMap<String, String>();
			s.put("id", String.valueOf(100 + i));
			s.put("title", "旧活动" + i);
			s.put("brief", "");
			s.put("imageUrl", "");
			s.put("integral", "1");
			s.put("gmtCreate", String.format("2015-02-%02d 10:00:00", i));
			s.put("content", "");
			backend.rows("shares").add(s);
		}
		student();
		ShareActivity share = start(ShareActivity.class, intent(ShareActivity.class));
		ListView list = (ListView) share.findViewById(R.id.fragment_listview);
		TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
		waitFor(() -> list.getCount() == 22);
		// Once a full page has arrived, the footer offers load-more. After the second page it
		// reads all-loaded, and a further click neither starts loading nor changes the count.
		assertEquals("加载更多", footer.getText().toString());
		footer.performClick();
		waitFor(() -> list.getCount() == 27);
		assertEquals("旧活动1", row(list, 25, R.id.ShareItemTitle));
		assertEquals("已全部加载", footer.getText().toString());
		footer.performClick();
		assertFalse("正在加载...".equals(footer.getText().toString()));
		assertEquals(27, list.getCount());
	}

	/** A reply of null shows the failure on each screen instead of killing its worker thread. */
	@Test
	public void aReplyOfNullShowsTheFailure() throws Exception {
		student();
		SigninActivity signin = start(SigninActivity.class, intent(SigninActivity.class));
		// Waits for the first load to succeed, so the later toast comes from the click and not
		// from the load.
		waitFor(() -> text(signin, R.id.signin).contains("+20"));
		breakBackend("null");
		click(signin, R.id.signin, "网络错误");
		// A ShareBrief with id 1 is enough for the details screen to start loading.
		ShareBrief bean = new ShareBrief();
		bean.id = 1;
		Intent details = intent(ShareDetailsActivity.class).putExtra("bean", bean);
		// Each screen's first load must end in the network-error toast; toasts are reset per
		// screen so one screen's message cannot pass for the next.
		for (Intent screen : Arrays.asList(intent(SigninActivity.class), intent(OthersActivity.class), details, intent(InviteActivity.class))) {
			ShadowToast.reset();
			start(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen);
			waitForToast("网络错误");
		}
	}

	@Test
	public void aServerThatIsDownIsShownOnTheScreens() throws Exception {
		student();
		backend.stop();
		backend = null;
		// With the server down, the screens show the not-connected message rather than the
		// network-error toast used for null replies.
		String down = app().getString(R.string.network_not_connected);
		ShadowToast.reset();
		start(SigninActivity.class, intent(SigninActivity.class));
		waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		ShareActivity share = start(ShareActivity.class, intent(ShareActivity.class));
		waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) share.findViewById(R.id.fragment_listview);
		// The share list then holds a no-data row at position 1, and two views in all.
		waitFor(() -> "暂无数据".equals(((TextView) list.getAdapter().getView(1, null, list)).getText().toString()));
		assertEquals(2, list.getCount());
	}
}
