package com.zallaTro.SuperGroundAttack;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gotye.api.GotyeAPI;
import com.zallaTro.SuperGroundAttack.bean.UserModel;
import com.zallaTro.SuperGroundAttack.chat.GotyeService;
import com.zallaTro.SuperGroundAttack.net.MyHttpHelper;
import com.zallaTro.SuperGroundAttack.point.AppContext;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import server.Backend;

/**
 * Base of the app's tests: the backend replacement runs in the test on the port the app's
 * settings name (8090), seeded anew before each test; helpers wait for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static so one backend serves every test; null means breakBackend has stopped it.
	 */
	protected static Backend backend;
	/** What answers on the backend's port after breakBackend, if anything. */
	private static HttpServer broken;

	@Before
	public void startBackend() throws Exception {
		resetChat();
		// Null on the first test, or after a test left the backend broken; otherwise reseeding is
		// enough.
		if (backend == null)
			restoreBackend();
		else
			backend.reset();
	}

	/**
	 * Stops the backend replacement; until restoreBackend (or the next test) its port answers every
	 * request with this body, or with body null nothing listens there (the connection fails).
	 */
	protected static void breakBackend(String body) throws IOException {
		backend.stop();
		backend = null;
		if (body == null)
			return;
		// Bound to the same address and port the backend used; a backlog of 0 asks for the system
		// default.
		broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
		broken.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			// Fixed length matching the body; closing the response stream completes the exchange.
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		});
		broken.start();
	}

	/** Starts the backend replacement again after breakBackend, seeded anew. */
	protected static void restoreBackend() throws IOException {
		// The fixed-body server must release port 8090 before the backend can bind it.
		if (broken != null)
			broken.stop(0);
		broken = null;
		backend = Backend.start(8090);
	}

	@After
	public void settle() {
		// Runs whatever the test left queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Real time, not looper time. Background threads need wall-clock time to finish, so the
		// loop idles the looper, checks, then sleeps 20 ms, and gives up after ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Waits until a toast shows and returns its text. */
	protected static String waitForToast() throws Exception {
		// Any toast already shown satisfies this at once, so callers reset toasts first when they
		// need a new one.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Lets the main looper's clock run on, so that work posted with a delay runs. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits until the latest toast shows this text. */
	protected static void waitForToast(String text) throws Exception {
		try {
			waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			throw new AssertionError("expected toast " + text + " but was " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Fetches a page of the backend as a WebView would; with form fields, posts them as the page's form does. */
	protected static String page(String url, String... form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form.length > 0) {
			StringBuilder b = new StringBuilder();
			// Fields come as name, value pairs and only values are encoded, so ("q", "a b") sends
			// q=a+b.
			for (int i = 0; i < form.length; i += 2)
				b.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			// Writing a body turns the request into a POST.
			c.setDoOutput(true);
			c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// \A matches only at the start, so the whole body is one token; an empty body makes
			// next() throw.
			return in.useDelimiter("\\A").next();
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		// setup takes the activity through create, start and resume to a visible state.
		return c.setup().get();
	}

	protected static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent waitForStarted(Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// The array lets the lambda hand out the intent; reading it also removes it from the
		// activity's queue.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in through the backend's login call, as LoginActivity does, and keeps the user model. */
	protected static UserModel logIn(String name, String type) throws Exception {
		JSONObject obj = call(R.string.HttpLogin_API, "userName", name, "password", "123456", "userType", type);
		// The data field holds a JSON array of users as text; the first one becomes the logged-in
		// user.
		List<UserModel> users = new Gson().fromJson(obj.getString("data"), new TypeToken<List<UserModel>>() {
		}.getType());
		app().setUserModel(users.get(0));
		return users.get(0);
	}

	/** Calls the main API as the app's tasks do, with form fields ("name", "value"...). */
	protected static JSONObject call(int api, String... fields) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		// Pairs as in page; a repeated name keeps its last value.
		for (int i = 0; i < fields.length; i += 2)
			map.put(fields[i], fields[i + 1]);
		return new JSONObject(MyHttpHelper.doRequestForString(app(), app().getString(api), MyHttpHelper.HTTP_POST, map));
	}

	protected static UserModel student() throws Exception {
		return logIn("student", "1");
	}

	protected static UserModel company() throws Exception {
		return logIn("company", "0");
	}

	/** Logs name in to chat through GotyeService, as LoginActivity does. */
	protected static void chatLogIn(String name) throws Exception {
		// Runs the service's onCreate and onStartCommand with start id 1, then idles so its posted
		// work runs.
		Robolectric.buildService(GotyeService.class, intent(GotyeService.class).setAction("gotyeim.login")
				.putExtra("name", name).putExtra("pwd", "123456")).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Empties the chat server stand-in (users, friends, sessions, listeners left by earlier tests' screens). */
	private static void resetChat() throws Exception {
		GotyeAPI api = GotyeAPI.getInstance();
		// Every instance field of the singleton is emptied: maps and lists are cleared in place,
		// and anything else is set to null.
		for (Field f : GotyeAPI.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			f.setAccessible(true);
			Object v = f.get(api);
			if (v instanceof Map)
				((Map<?, ?>) v).clear();
			else if (v instanceof List)
				((List<?>) v).clear();
			else
				f.set(api, null);
		}
	}

	/** A finger put down at height y of the view, moved down by dy and lifted. */
	protected static void drag(View v, float y, float dy) {
		// One move only, so XListView sees the whole dy at once: drag(list, 100, 180) moves its
		// header to 100 px before the lift is handled.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	/** The text each row of a list shows in its view of that id, as the adapter draws the rows. */
	protected static List<String> rowTexts(ListView list, int textId) {
		ListAdapter a = list.getAdapter();
		// Unwrapped so header and footer rows are not counted.
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		List<String> texts = new ArrayList<String>();
		// Each row is built fresh without a recycled view and must contain a TextView with that
		// id.
		for (int i = 0; i < a.getCount(); i++)
			texts.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
		return texts;
	}
}
