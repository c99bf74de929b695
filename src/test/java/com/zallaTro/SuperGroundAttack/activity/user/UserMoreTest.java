/*
 * Tests of the More screen's items. Each item opens its own screen, and the tests then drive those
 * screens: the change-password web page, the sound and vibration switches kept in AppContext, the
 * update check and the about page.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.umeng.update.UmengUpdateAgent;
import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.AppContext;

public class UserMoreTest extends AppTest {

	/**
	 * Throws a NullPointerException when the click starts nothing, so a missing navigation becomes
	 * a test error.
	 */
	private static String opened(UserMoreActivity m, int item) {
		m.findViewById(item).performClick();
		Intent next = shadowOf(m).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void changesThePasswordOnItsPage() throws Exception {
		UserMoreActivity m = start(UserMoreActivity.class, intent(UserMoreActivity.class));
		// Without a logged-in user, the item leads to LoginActivity with a please-log-in toast
		// instead.
		assertEquals(LoginActivity.class.getName(), opened(m, R.id.updateUserPwd));
		assertEquals("请先登录.", ShadowToast.getTextOfLatestToast());

		student();
		m = start(UserMoreActivity.class, intent(UserMoreActivity.class));
		assertEquals(UpdateUserPwdActivity.class.getName(), opened(m, R.id.updateUserPwd));
		UpdateUserPwdActivity u = start(UpdateUserPwdActivity.class, intent(UpdateUserPwdActivity.class));
		String url = shadowOf((WebView) u.findViewById(R.id.wvUpdatePwd)).getLastLoadedUrl();
		// The page URL carries the logged-in user's id, 1 for the student, and the page greets the
		// account by name.
		assertEquals(u.getString(R.string.HtmlUpdatePwd_uri) + "?userId=1", url);
		assertTrue(page(url).contains("账号：student"));
		// A wrong old password is refused; the right one makes the change succeed.
		assertTrue(page(url, "oldPwd", "000000", "newPwd", "654321", "newPwd2", "654321").contains("原密码错误"));
		assertTrue(page(url, "oldPwd", "123456", "newPwd", "654321", "newPwd2", "654321").contains("密码修改成功"));
	}

	@Test
	public void keepsTheSoundAndVibrationSwitches() throws Exception {
		UserMoreActivity m = start(UserMoreActivity.class, intent(UserMoreActivity.class));
		assertEquals(SetAPPActivity.class.getName(), opened(m, R.id.userSet));
		SetAPPActivity s = start(SetAPPActivity.class, intent(SetAPPActivity.class));
		ToggleButton sound = (ToggleButton) s.findViewById(R.id.slideSwitch2);
		// Both switches start checked.
		assertTrue(sound.isChecked());
		assertTrue(((ToggleButton) s.findViewById(R.id.slideSwitch3)).isChecked());
		sound.performClick();
		assertEquals("关闭了声音", ShadowToast.getTextOfLatestToast());
		// Turning sound off clears only the sound flag; the vibration flag stays true.
		assertFalse(AppContext.isNewMsgNotify());
		assertTrue(AppContext.newMsgNotifyShake());

		// A new screen shows the states saved in AppContext, so a switch turned off stays off
		// across screens.
		s = start(SetAPPActivity.class, intent(SetAPPActivity.class));
		assertFalse(((ToggleButton) s.findViewById(R.id.slideSwitch2)).isChecked());
		ToggleButton shake = (ToggleButton) s.findViewById(R.id.slideSwitch3);
		assertTrue(shake.isChecked());
		shake.performClick();
		assertEquals("关闭了震动", ShadowToast.getTextOfLatestToast());
		assertFalse(AppContext.newMsgNotifyShake());
		s = start(SetAPPActivity.class, intent(SetAPPActivity.class));
		assertFalse(((ToggleButton) s.findViewById(R.id.slideSwitch3)).isChecked());
		((ToggleButton) s.findViewById(R.id.slideSwitch2)).performClick();
		assertTrue(AppContext.isNewMsgNotify());
	}

	@Test
	public void checksTheVersionAndShowsAbout() throws Exception {
		UserMoreActivity m = start(UserMoreActivity.class, intent(UserMoreActivity.class));
		// The stubbed update agent reports the latest version: 0 gives the up-to-date toast, 2 the
		// update-needed toast.
		UmengUpdateAgent.setLatestVersion(0);
		m.findViewById(R.id.versionUpdate).performClick();
		assertEquals("当前已是最新版本.", waitForToast());
		// Reset so that waitForToast returns the second message, not the first.
		ShadowToast.reset();
		UmengUpdateAgent.setLatestVersion(2);
		try {
			m.findViewById(R.id.versionUpdate).performClick();
			assertEquals("有最新版本需要更新.", waitForToast());
		} finally {
			// Restored even when an assertion fails, so later tests see no pending update.
			UmengUpdateAgent.setLatestVersion(0);
		}

		assertEquals(AboutAPPActivity.class.getName(), opened(m, R.id.aboutAPP));
		AboutAPPActivity a = start(AboutAPPActivity.class, intent(AboutAPPActivity.class));
		String url = shadowOf((WebView) a.findViewById(R.id.wvAboutAPP)).getLastLoadedUrl();
		assertEquals(a.getString(R.string.HtmlAboutAPP_uri), url);
		// The about page must serve the app's description text.
		assertTrue(page(url).contains("超级地推是面向大学生的兼职、校园代理与交流平台。"));
	}
}
