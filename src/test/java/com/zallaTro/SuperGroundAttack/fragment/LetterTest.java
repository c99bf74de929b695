/*
 * Tests of the letters tab. Incoming chat messages become sessions with unread counts, and the
 * tab's tip and the badge on MainActivity's letters icon track those counts. New messages beep and
 * vibrate unless the AppContext settings turn that off. openLetters must run first, because every
 * helper reads the main field it sets. Messages arrive through GotyeAPI.serverPushText and reach
 * the UI only after the main looper is idled, which click and push both do.
 */
package com.zallaTro.SuperGroundAttack.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Fragment;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;
import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.MainActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.chat.ui.SearchPage;
import com.zallaTro.SuperGroundAttack.chat.ui.UserInfoPage;
import com.zallaTro.SuperGroundAttack.point.AppContext;

/** Letters tab of MainActivity: LetterFragment with its MessageFragment and ContactsFragment. */
public class LetterTest extends AppTest {
	/**
	 * Set by openLetters and null until then, so a helper called before it throws.
	 */
	private MainActivity main;

	@Test
	public void sessionsContactsAlertsAndLoggedOutElsewhere() throws Exception {
		openLetters();
		// A fresh login has no sessions and no unread tip.
		assertEquals(0, list().getCount());
		assertEquals("", tip());

		// One message makes one session row with count 1 and raises the tip and badge to 1. It
		// also plays the beep and vibrates for 500 ms.
		push("teacher", "明天来面试");
		View row = row(0);
		assertEquals("teacher", text(row, R.id.title_tx));
		assertEquals("明天来面试", text(row, R.id.content_tx));
		assertEquals("1", text(row, R.id.count));
		assertEquals("1", tip());
		assertEquals("1", badge());
		assertTrue(beeped());
		assertEquals(500, vibrated());

		// The contacts page starts empty. Adding teacher as a friend fills it once the looper
		// runs, and a row click opens UserInfoPage with that GotyeUser.
		click(R.id.contacts_layout);
		assertEquals(0, list().getCount());
		GotyeAPI.getInstance().reqAddFriend(new GotyeUser("teacher"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("teacher", text(row(0), R.id.name));
		list().performItemClick(row(0), 0, 0);
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(UserInfoPage.class.getName(), info.getComponent().getClassName());
		assertEquals("teacher", ((GotyeUser) info.getSerializableExtra("user")).getName());

		// The add button opens SearchPage with search type 0.
		click(R.id.toAdd);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
		assertEquals(0, search.getIntExtra("search_type", -1));

		// A kick-out from the server shows a toast, sends the user to LoginActivity and finishes
		// MainActivity.
		GotyeAPI.getInstance().serverKickOut();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的账号在另外一台设备上登录了！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	/** Unread counts of the sessions, the tab's tip and the main badge follow what is read, also while away. */
	@Test
	public void unreadTipAndBadgeFollowReading() throws Exception {
		openLetters();
		// On the home tab, pushes still raise the badge (2, then 3 once boss writes), but the
		// vibrator reports 0 ms.
		click(R.id.home_bar_layout);
		push("teacher", "一");
		push("teacher", "二");
		assertEquals("2", badge());
		push("boss", "三");
		assertEquals("3", badge());
		assertEquals(0, vibrated());

		// Back on letters, the tip sums all unread messages, 2 + 1 = 3. The newest session, boss,
		// is listed first, and teacher second with a count of 2.
		click(R.id.letter_bar_layout);
		assertEquals("3", tip());
		assertEquals("boss", text(row(0), R.id.title_tx));
		assertEquals("2", text(row(1), R.id.count));

		// Reading teacher hides its count and drops the tip and badge from 3 to 1; reading boss
		// then clears both to empty.
		list().performItemClick(row(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, row(1).findViewById(R.id.count).getVisibility());
		assertEquals("1", tip());
		assertEquals("1", badge());
		list().performItemClick(row(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", tip());
		assertEquals("", badge());
	}

	@Test
	public void settingsOffGiveNoSoundNorVibration() throws Exception {
		// With both notification settings off, the message still counts as unread, but there is no
		// beep and no vibration.
		AppContext.setNewMsgNotify(false, "test");
		AppContext.setNewMsgNotifyShake(false, "test");
		openLetters();
		push("teacher", "你好");
		assertEquals("1", tip());
		assertFalse(beeped());
		assertEquals(0, vibrated());
	}

	/** A student logged in to the app and to chat opens the letters tab. */
	private void openLetters() throws Exception {
		student();
		chatLogIn("student");
		main = start(MainActivity.class, null);
		click(R.id.letter_bar_layout);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void push(String from, String text) {
		GotyeAPI.getInstance().serverPushText(from, "student", text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment letters() {
		return main.getFragmentManager().findFragmentById(R.id.content);
	}

	/** The list of the chat page shown in the letters tab (messages or contacts). */
	private ListView list() {
		// The letters fragment keeps its pages as children of its own content view, and only the
		// visible one is the current page.
		ViewGroup pages = (ViewGroup) letters().getView().findViewById(R.id.content);
		for (int i = 0; i < pages.getChildCount(); i++)
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE)
				return (ListView) pages.getChildAt(i).findViewById(R.id.listview);
		throw new AssertionError("no chat page shown");
	}

	private View row(int position) {
		// getView with no recycled view builds a fresh row, so a row must be fetched again after
		// the data changes.
		return list().getAdapter().getView(position, null, list());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String tip() {
		TextView tip = (TextView) main.findViewById(R.id.new_msg_tip);
		// A hidden tip reads as an empty string, so "" means no unread messages.
		return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
	}

	/** The unread badge MainActivity hangs on the letters icon. */
	private String badge() {
		// The badge is the icon's sibling at index 1, so this lookup depends on that child order.
		TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.letter_icon).getParent()).getChildAt(1);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** Whether the letters tab's BeepManager played R.raw.beep. */
	private boolean beeped() throws Exception {
		// Reads the fragment's beep field, then its soundPool. A null pool means no sound was ever
		// set up, which counts as not beeped.
		SoundPool pool = (SoundPool) field(field(letters(), "beep"), "soundPool");
		return pool != null && shadowOf(pool).wasResourcePlayed(R.raw.beep);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so the field must be declared
		// there and not in a superclass.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private long vibrated() {
		// Returns the length in milliseconds of the last vibration the shadow vibrator saw; the
		// tests expect 0 when none happened.
		return shadowOf((Vibrator) main.getSystemService(Vibrator.class)).getMilliseconds();
	}
}
