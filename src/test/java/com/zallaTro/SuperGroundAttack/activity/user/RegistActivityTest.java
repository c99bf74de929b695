/*
 * Tests that the login screen's register and forgot-password links open web-view screens on the
 * right page. They also check that submitting those pages changes the backend's user rows, so that
 * later logins follow the change. The login helpers come from LoginActivityTest. page returns a
 * loaded page's HTML, or, given name/value pairs, the reply to those form fields. Chat is logged
 * out before each test, so every login starts from the same chat state.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import static com.zallaTro.SuperGroundAttack.activity.user.LoginActivityTest.chatLogInOpens;
import static com.zallaTro.SuperGroundAttack.activity.user.LoginActivityTest.logInWith;
import static com.zallaTro.SuperGroundAttack.activity.user.LoginActivityTest.loginScreen;
import static com.zallaTro.SuperGroundAttack.activity.user.LoginActivityTest.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.gotye.api.GotyeAPI;
import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.MainActivity;
import com.zallaTro.SuperGroundAttack.R;

import android.webkit.WebView;
import android.widget.TextView;

/** Register and forgot-password pages: the screens load them, their forms change the accounts. */
public class RegistActivityTest extends AppTest {

	@Before
	public void chatOffLine() {
		GotyeAPI.getInstance().logout();
	}

	/**
	 * Reads the URL the web view was last told to load from its Robolectric shadow, so the test
	 * sees which page a screen chose without rendering it.
	 */
	private static String loaded(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void registerPageCreatesAnAccountThatLogsIn() throws Exception {
		LoginActivity login = loginScreen(null);
		login.findViewById(R.id.tvRegistUser).performClick();
		RegistActivity regist = start(RegistActivity.class, shadowOf(login).getNextStartedActivity());
		assertEquals("新用户注册", ((TextView) regist.findViewById(R.id.registTitle)).getText().toString());
		String url = loaded((WebView) regist.findViewById(R.id.registWebView));
		// Personal registration appends usertype=1 to the register URI; the company tab switches
		// it to 0.
		assertEquals(app().getString(R.string.HtmlRegister_uri) + "?usertype=1", url);
		assertTrue(page(url).contains("name='password2'"));
		// Submitting matching passwords creates the user, and the stored row carries user type 1,
		// taken from the URL parameter.
		assertTrue(page(url, "usertype", "1", "userName", "newbie", "password", "abc123", "password2", "abc123", "actualName", "王芳", "phone", "13800000009", "email", "newbie@example.com").contains("注册成功"));
		assertEquals("1", backend.find("users", "Usr_UserName", "newbie").get("Usr_UserType"));
		regist.go(""); // the page's 返回登录 button
		// The finish is polled rather than asserted at once.
		waitFor(regist::isFinishing);
		// the company tab opens the company register page; a second click at once is refused
		login.findViewById(R.id.tvEnterpriseLogin).performClick();
		// The pause separates this click from the tab click, so only the later back-to-back click
		// falls under the too-frequent rule.
		Thread.sleep(400);
		login.findViewById(R.id.tvRegistUser).performClick();
		regist = start(RegistActivity.class, shadowOf(login).getNextStartedActivity());
		assertEquals("企业注册", ((TextView) regist.findViewById(R.id.registTitle)).getText().toString());
		assertTrue(loaded((WebView) regist.findViewById(R.id.registWebView)).endsWith("?usertype=0"));
		login.findViewById(R.id.tvRegistUser).performClick();
		assertEquals("亲，您点击太频繁了", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity already consumed the earlier intent, so null here proves that the
		// repeat click started nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
		// the new account logs in
		LoginActivity again = loginScreen(null);
		logInWith(again, "newbie", "abc123");
		assertEquals(MainActivity.class.getName(), name(chatLogInOpens(again)));
		assertEquals("王芳", app().getUserModel().getUsr_User_ActualName());
	}

	@Test
	public void forgotPasswordPageSetsANewPassword() throws Exception {
		LoginActivity login = loginScreen(null);
		login.findViewById(R.id.tvForgotPassword).performClick();
		ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity());
		String url = loaded((WebView) forgot.findViewById(R.id.wvForgetPwd));
		assertEquals(app().getString(R.string.HtmlGetPwd_uri), url);
		// The reset needs the matching user name and phone; after it, the backend row holds 654321
		// as the password.
		assertTrue(page(url, "userName", "student", "phone", "13800000001", "newPwd", "654321", "newPwd2", "654321").contains("密码已重设"));
		assertEquals("654321", backend.find("users", "Usr_UserName", "student").get("Usr_Password"));
		// the old password no longer logs in, the new one does
		logInWith(login, "student", "123456");
		assertEquals("用户名或密码错误", waitForToast());
		logInWith(login, "student", "654321");
		assertEquals(MainActivity.class.getName(), name(chatLogInOpens(login)));
	}
}
