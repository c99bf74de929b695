/*
 * Calls the register page's gotoPointedActivity object the way a page's script would, then checks
 * which screen it started, whether it finished, and which toast it showed. bridge() starts a fresh
 * RegistActivity on every call and keeps that activity's interface object in page. started() and
 * toast() drain the main looper before they read, so results the bridge posts there are visible.
 */
package com.zallaTro.SuperGroundAttack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.gotye.api.GotyeUser;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.activity.user.RegistActivity;
import com.zallaTro.SuperGroundAttack.chat.ui.UserInfoPage;

/** The gotoPointedActivity bridge (BaseActivity) as pages call it, on the register screen. */
public class WebBridgeTest extends AppTest {
	/**
	 * Holds the interface object from the latest bridge() call. started() reads from this object,
	 * so every bridge() call changes what the next checks inspect.
	 */
	private BaseActivity page;

	@Test
	public void pagesOpenScreensShowUsersAndSend() throws Exception {
		student();
		bridge().go("activity.user.LoginActivity");
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(page.isFinishing());

		// An empty screen name starts nothing, but the fresh page still finishes.
		bridge().go("");
		assertNull(started());
		assertTrue(page.isFinishing());

		bridge().contactDetail("teacher");
		Intent info = started();
		assertEquals(UserInfoPage.class.getName(), info.getComponent().getClassName());
		// The user is passed as a serialized GotyeUser extra, so a cast after getSerializableExtra
		// recovers its name.
		assertEquals("teacher", ((GotyeUser) info.getSerializableExtra("user")).getName());
		assertEquals(1, info.getIntExtra("from", 0));
		assertEquals("1", info.getStringExtra("userType"));

		// An 11-digit number becomes an smsto: SENDTO intent, and a mail address becomes a mailto:
		// one. refusals() covers a 12-digit number.
		page.send("13800000001");
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
		page.send("hr@example.com");
		assertEquals("mailto:hr@example.com", started().getDataString());
	}

	/** An unknown screen, a missing user name, and an address that is neither 11 digits nor a mail. */
	@Test
	public void refusals() throws Exception {
		// With checkActivities on, Robolectric throws when an intent names an activity it cannot
		// resolve. The unknown screen therefore fails to start, the bridge shows its error toast,
		// and the page does not finish.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		bridge().go("activity.NoSuchActivity");
		assertEquals("对不起，跳转页面出现异常", toast());
		assertFalse(page.isFinishing());

		page.contactDetail("");
		assertEquals("对不起，系统异常！请联系客服人员", toast());
		page.send("138000000012");
		assertEquals("对不起，信息识别失败！", toast());
		page.send("");
		assertEquals("对不起，未获取相应的信息！", toast());
		assertNull(started());
	}

	/** Opens the register page and returns the object its WebView hands to pages' scripts. */
	private BaseActivity bridge() {
		RegistActivity regist = start(RegistActivity.class, intent(RegistActivity.class).putExtra("USER_TYPE", "1"));
		// The name must be the one pages' scripts use. The object is a BaseActivity, so started
		// intents and finishing are checked on it directly.
		page = (BaseActivity) shadowOf((WebView) regist.findViewById(R.id.registWebView)).getJavascriptInterface("gotoPointedActivity");
		return page;
	}

	private Intent started() {
		// Drains the main looper first, so any start the bridge posted there has happened before
		// the next intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(page).getNextStartedActivity();
	}

	private static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}
}
