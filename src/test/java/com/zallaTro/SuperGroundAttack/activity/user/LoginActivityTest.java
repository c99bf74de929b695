/*
 * Tests the splash screen and the log-in screen together with the chat service the log-in starts.
 * A log-in passes through the backend first and then through a chat log-in. chatLogInOpens waits
 * for the started service, checks its action, runs it as the system would, and returns the
 * activity that follows. The chat API is a shared singleton that keeps its session between tests.
 * A session left on line makes the screen skip the chat step, so every test starts with it logged
 * out.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.gotye.api.GotyeAPI;
import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.MainActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.WelcomeActivity;
import com.zallaTro.SuperGroundAttack.chat.GotyeService;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

/** Start, log-in as student or company, remembered password and visitor entry. */
public class LoginActivityTest extends AppTest {

	@Before
	public void chatOffLine() {
		GotyeAPI.getInstance().logout();
	}

	static LoginActivity loginScreen(Intent intent) {
		// A null intent means the plain LoginActivity intent; tests pass their own to add extras
		// such as reLogin.
		return start(LoginActivity.class, intent == null ? intent(LoginActivity.class) : intent);
	}

	/** Types the account into the screen and presses 登录. */
	static void logInWith(LoginActivity login, String name, String pwd) {
		// Resetting toasts first makes a later getTextOfLatestToast show only what this attempt
		// produced.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.userNo)).setText(name);
		((EditText) login.findViewById(R.id.userPwd)).setText(pwd);
		login.findViewById(R.id.btnUserLogin).performClick();
	}

	/** Runs the chat service the screen started, as the system would, and returns the screen it opens then. */
	static Intent chatLogInOpens(Activity login) throws Exception {
		// The service starts only after the backend replies, so this polls until one is queued.
		// getNextStartedService then takes it off the queue.
		waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals("gotyeim.login", service.getAction());
		// Started services are not run automatically here. Building it and calling startCommand
		// performs the chat log-in that leads the screen to open the next activity.
		Robolectric.buildService(GotyeService.class, service).create().startCommand(0, 1);
		return waitForStarted(login);
	}

	static String name(Intent intent) {
		// Started intents are compared by their component's class name.
		return intent.getComponent().getClassName();
	}

	@Test
	public void welcomeOpensLoginAfterOneSecond() {
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		// The splash screen has opened nothing at 900 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// By 1100 ms it has opened the log-in screen and finished itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(LoginActivity.class.getName(), name(shadowOf(welcome).getNextStartedActivity()));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void studentLogsInThroughBackendAndChat() throws Exception {
		LoginActivity login = loginScreen(null);
		logInWith(login, "student", "123456");
		Intent main = chatLogInOpens(login);
		assertEquals(MainActivity.class.getName(), name(main));
		assertEquals("欢迎您登录。", ShadowToast.getTextOfLatestToast());
		assertEquals("李小明", app().getUserModel().getUsr_User_ActualName());
		assertEquals("student", GotyeAPI.getInstance().getLoginUser().getName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyFieldsWrongPasswordAndWrongTypeOnlyShowTheirMessage() throws Exception {
		LoginActivity login = loginScreen(null);
		logInWith(login, "", "123456");
		assertEquals("请输入用户名.", ShadowToast.getTextOfLatestToast());
		logInWith(login, "student", " ");
		assertEquals("请输入密码.", ShadowToast.getTextOfLatestToast());
		logInWith(login, "student", "654321");
		assertEquals("用户名或密码错误", waitForToast());
		// Switching to the company tab and logging in with a student account fails on the account
		// type.
		login.findViewById(R.id.tvEnterpriseLogin).performClick();
		logInWith(login, "student", "123456");
		assertEquals("该账号是学生账号，请选择学生登录", waitForToast());
		// None of the failed attempts started the chat service or another screen, or marked the
		// app logged in.
		assertNull(shadowOf(app()).peekNextStartedService());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(app().isLogin());
		// the company tab logs a company in
		logInWith(login, "company", "123456");
		assertEquals(MainActivity.class.getName(), name(chatLogInOpens(login)));
		assertEquals("0", app().getUserModel().getUsr_UserType());
		// still on line in the chat as that account: straight to the main screen
		app().setUserModel(null);
		LoginActivity again = loginScreen(null);
		again.findViewById(R.id.tvEnterpriseLogin).performClick();
		logInWith(again, "company", "123456");
		assertEquals(MainActivity.class.getName(), name(waitForStarted(again)));
		assertEquals("欢迎您登录。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).peekNextStartedService());
		assertEquals("company", app().getUserModel().getUsr_UserName());
	}

	@Test
	public void rememberedPasswordLogsInByItselfAndVisitorEntry() throws Exception {
		LoginActivity login = loginScreen(null);
		// Ticking remember before logging in stores the account for later screens.
		login.findViewById(R.id.rememberPassword).performClick();
		logInWith(login, "student", "123456");
		chatLogInOpens(login);
		// next start of the app: nobody logged in, chat off line
		app().setUserModel(null);
		GotyeAPI.getInstance().logout();
		// Without the reLogin extra, the remembered account fills the form and logs in by itself:
		// the chat service starts without any click.
		LoginActivity next = loginScreen(null);
		assertTrue(((CheckBox) next.findViewById(R.id.rememberPassword)).isChecked());
		assertEquals("student", ((EditText) next.findViewById(R.id.userNo)).getText().toString());
		assertEquals(MainActivity.class.getName(), name(chatLogInOpens(next)));
		assertEquals("student", app().getUserModel().getUsr_UserName());
		// sent back to log in from the user centre (reLogin): filled in, not logged in by itself
		app().setUserModel(null);
		// The reLogin extra fills in the saved password but suppresses the automatic log-in. A
		// second of idling shows that no service starts.
		LoginActivity back = loginScreen(intent(LoginActivity.class).putExtra("reLogin", true));
		assertEquals("123456", ((EditText) back.findViewById(R.id.userPwd)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(app()).peekNextStartedService());
		assertFalse(app().isLogin());
		// visitor entry
		back.findViewById(R.id.tvTouristsVisit).performClick();
		// Visitor entry opens the main screen and finishes, without logging anyone in.
		assertEquals(MainActivity.class.getName(), name(shadowOf(back).getNextStartedActivity()));
		assertTrue(back.isFinishing());
		assertFalse(app().isLogin());
	}

	@Test
	public void welcomeLeftByBackOpensNothing() {
		// The screen goes through its full lifecycle and then back is pressed and it is destroyed.
		// After 1100 ms of idling, its delayed start must have opened nothing.
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		c.get().onBackPressed();
		c.pause().stop().destroy();
		idleFor(1100);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	/** An unreadable reply shows the server error; the screen, once left, opens nothing on a later chat log-in. */
	@Test
	public void unreadableReplyAndLaterChatLogIn() throws Exception {
		// Built through a controller so the test can destroy the screen later.
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent(LoginActivity.class)).setup();
		LoginActivity login = c.get();
		breakBackend("oops");
		logInWith(login, "student", "123456");
		assertEquals("服务器异常.", waitForToast());
		// After the backend is restored, the same screen logs in normally, which shows the failed
		// attempt left it usable.
		restoreBackend();
		logInWith(login, "student", "123456");
		chatLogInOpens(login);
		c.pause().stop().destroy();
		// A chat log-in made after the screen is destroyed must not make it open anything. The
		// main looper is idled so that any pending callback would have run.
		GotyeAPI.getInstance().login("student", "123456");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
