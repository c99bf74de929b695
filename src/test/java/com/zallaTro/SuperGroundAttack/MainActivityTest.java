package com.zallaTro.SuperGroundAttack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.gotye.api.GotyeAPI;
import com.zallaTro.SuperGroundAttack.activity.campusAgent.CampusAgentMainActivity;
import com.zallaTro.SuperGroundAttack.activity.groundAttackForum.GroundAttackForumMainActivity;
import com.zallaTro.SuperGroundAttack.activity.partTime.PartTimeListActivity;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.activity.user.UserMoreActivity;
import com.zallaTro.SuperGroundAttack.fragment.CompanyFragment;
import com.zallaTro.SuperGroundAttack.fragment.HomeFragment;
import com.zallaTro.SuperGroundAttack.fragment.LetterFragment;
import com.zallaTro.SuperGroundAttack.fragment.UserFragment;
import com.zallaTro.SuperGroundAttack.point.ui.activity.TaskCenterActivity;
import com.zallaTro.SuperGroundAttack.widget.AutoScrollViewPager.AutoScrollViewPager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

/** Main screen: tabs by login and user type, the unread badge, the home menu and ads, log-out. */
public class MainActivityTest extends AppTest {

	@Before
	public void chatOffLine() {
		// Runs after the base class's @Before, so chat starts offline on the freshly emptied
		// client.
		GotyeAPI.getInstance().logout();
	}

	private static MainActivity main() {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		// Idles so work the screen posted during setup has run before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Fragment shown(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.content);
	}

	/** Clicks a view and returns the toast it shows (null if none). */
	private static String click(Activity activity, int id) {
		// Cleared first so an earlier toast is never returned.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String started(Activity activity) {
		// Consumes the next started intent; with none started this throws on the null intent.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The unread badge hung on the letters icon. */
	private static TextView badge(Activity main) {
		// BadgeView wraps the icon in a FrameLayout whose second child is the badge.
		return (TextView) ((ViewGroup) main.findViewById(R.id.letter_icon).getParent()).getChildAt(1);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsFollowLoginAndUserType() throws Exception {
		MainActivity main = main(); // visitor
		assertTrue(shown(main) instanceof HomeFragment);
		for (int tab : new int[] { R.id.letter_bar_layout, R.id.site_bar_layout }) {
			// A visitor is sent to login and the home tab stays shown.
			assertEquals("请先登录.", click(main, tab));
			assertEquals(LoginActivity.class.getName(), started(main));
			assertTrue(shown(main) instanceof HomeFragment);
		}
		click(main, R.id.user_center_bar_layout);
		assertTrue(shown(main) instanceof UserFragment);
		assertEquals("登录", text(main, R.id.tvLogin));

		company();
		// Each user type is checked on a newly started screen.
		main = main();
		for (int tab : new int[] { R.id.letter_bar_layout, R.id.site_bar_layout }) {
			assertEquals("对不起，此模块提供个人用户使用", click(main, tab));
			assertTrue(shown(main) instanceof HomeFragment);
		}
		click(main, R.id.user_center_bar_layout);
		assertTrue(shown(main) instanceof CompanyFragment);
		// The company name comes from the backend's seeded company user.
		assertEquals("优才人力资源有限公司", text(main, R.id.companyName));

		student();
		main = main();
		// Students are refused the site tab for their school but can open letters.
		assertEquals("学校人数达到规定才会开通哦", click(main, R.id.site_bar_layout));
		click(main, R.id.letter_bar_layout);
		assertTrue(shown(main) instanceof LetterFragment);
		click(main, R.id.user_center_bar_layout);
		assertTrue(shown(main) instanceof UserFragment);
		assertEquals("退出", text(main, R.id.tvLogin));
		click(main, R.id.home_bar_layout);
		assertTrue(shown(main) instanceof HomeFragment);
	}

	@Test
	public void homeMenuOpensItsScreensAndTheAdsTurn() throws Exception {
		MainActivity main = main();
		click(main, R.id.menuPartTime);
		assertEquals(PartTimeListActivity.class.getName(), started(main));
		click(main, R.id.menuForum);
		assertEquals(GroundAttackForumMainActivity.class.getName(), started(main));
		click(main, R.id.menuProxy);
		assertEquals(CampusAgentMainActivity.class.getName(), started(main));
		// Menu checks run at click time: the same screen answers differently once a company and
		// then a student are logged in.
		assertEquals("请先登录.", click(main, R.id.menuTask));
		assertEquals(LoginActivity.class.getName(), started(main));
		company();
		assertEquals("对不起，此模块提供个人用户使用.", click(main, R.id.menuTask));
		student();
		click(main, R.id.menuTask);
		assertEquals(TaskCenterActivity.class.getName(), started(main));

		AutoScrollViewPager ads = (AutoScrollViewPager) main.findViewById(R.id.view_pager);
		RadioGroup dots = (RadioGroup) main.findViewById(R.id.radioGroup1);
		assertEquals(4, dots.getChildCount());
		int first = ads.getCurrentItem();
		// The pager starts on a multiple of the image count, so the first image and the first dot
		// show.
		assertEquals(0, first % 4);
		assertEquals(1, dots.getCheckedRadioButtonId());
		// Four seconds of looper time give exactly one page turn, and the checked dot follows it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(first + 1, ads.getCurrentItem());
		assertEquals(2, dots.getCheckedRadioButtonId());
	}

	@Test
	public void logOutFromUserCentreMoreAndCompanyCentre() throws Exception {
		student();
		// Chat is logged in directly so the log-out can be seen to take it offline.
		GotyeAPI.getInstance().login("student", "123456");
		MainActivity main = main();
		click(main, R.id.user_center_bar_layout);
		assertEquals("退出成功.", click(main, R.id.toLogin));
		assertFalse(app().isLogin());
		// Idles before checking the chat state.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, GotyeAPI.getInstance().isOnLine());
		assertEquals("登录", text(main, R.id.tvLogin));
		// Once logged out, the same button asks the user to log in and starts login with reLogin
		// set.
		assertEquals("请先登录.", click(main, R.id.toLogin));
		Intent relogin = shadowOf(main).getNextStartedActivity();
		assertTrue(relogin.getBooleanExtra("reLogin", false));

		student();
		main = main();
		click(main, R.id.user_center_bar_layout);
		click(main, R.id.userMore);
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(UserMoreActivity.class.getName(), more.getComponent().getClassName());
		UserMoreActivity moreScreen = start(UserMoreActivity.class, more);
		assertEquals("退出当前帐号", text(moreScreen, R.id.btnUserQuit));
		// The toast names the seeded student.
		assertEquals("正在退出[ 李小明 ]用户.", click(moreScreen, R.id.btnUserQuit));
		assertFalse(app().isLogin());
		assertTrue(moreScreen.isFinishing());

		company();
		GotyeAPI.getInstance().login("company", "123456");
		main = main();
		click(main, R.id.user_center_bar_layout);
		assertEquals("退出成功.", click(main, R.id.toLogin));
		assertFalse(app().isLogin());
		assertEquals(0, GotyeAPI.getInstance().isOnLine());
		// A company's log-out also opens login and closes the main screen.
		assertEquals(LoginActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());
	}

	/** 100 unread or more show "99". */
	@Test
	public void badgeShows99From100() throws Exception {
		student();
		chatLogIn("student");
		// Each push is one unread message for the student.
		for (int i = 0; i < 100; i++)
			GotyeAPI.getInstance().serverPushText("teacher", "student", "你好");
		// The badge is read from a screen started after the pushes.
		assertEquals("99", badge(main()).getText().toString());
	}

	/** Turned with the letters tab shown: the screen comes back, and only the new one takes chat calls. */
	@Test
	public void recreatedWithLettersShown() throws Exception {
		student();
		chatLogIn("student");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		click(c.get(), R.id.letter_bar_layout);
		TextView old = badge(c.get());
		// The old instance's badge must stay hidden after the push, while the new one counts it.
		c.recreate();
		GotyeAPI.getInstance().serverPushText("teacher", "student", "你好");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, old.getVisibility());
		assertEquals("1", badge(c.get()).getText().toString());
	}
}
