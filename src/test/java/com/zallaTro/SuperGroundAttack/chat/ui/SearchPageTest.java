/*
 * Chat-side tests: after chatLogIn, a user searches by part of a name on SearchPage, opens the
 * match in UserInfoPage and adds a friend through GotyeAPI. Replies from the chat API reach the
 * screens through the main looper, so every step that waits on one idles the looper before
 * asserting. find types a key and submits it; info opens UserInfoPage directly with a GotyeUser in
 * the "user" extra.
 */
package com.zallaTro.SuperGroundAttack.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;
import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;

/** Find a chat user (SearchPage, as the letters tab's "添加" opens it), see the user and add a friend (UserInfoPage). */
public class SearchPageTest extends AppTest {

	@Test
	public void findUserSeeAndAddFriend() throws Exception {
		chatLogIn("student");
		// A message from teacher comes before the search, and the search for "teach" below then
		// lists exactly that user.
		GotyeAPI.getInstance().serverPushText("teacher", "student", "你好");
		SearchPage search = start(SearchPage.class, intent(SearchPage.class).putExtra("search_type", 0));
		// An empty key gets a prompt toast.
		search.findViewById(R.id.submit).performClick();
		assertEquals("请输入要查找的用户名.", ShadowToast.getTextOfLatestToast());

		find(search, "teach");
		ListView list = (ListView) search.findViewById(R.id.listview);
		assertEquals(1, list.getCount());
		// Rows are built straight from the adapter, so the test does not need the list laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("teacher", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// Clicking a row starts UserInfoPage for that user.
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(UserInfoPage.class.getName(), open.getComponent().getClassName());

		UserInfoPage info = start(UserInfoPage.class, open);
		assertEquals("teacher", ((TextView) info.findViewById(R.id.nickname)).getText().toString());
		assertEquals("用户名：teacher", ((TextView) info.findViewById(R.id.name)).getText().toString());
		Button add = (Button) info.findViewById(R.id.add);
		add.performClick();
		// The add request answers through the main looper, and idling it delivers the answer
		// before the toast and button are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已添加为好友", ShadowToast.getTextOfLatestToast());
		// After success, the button reads already-friends and is disabled, and GotyeAPI's friend
		// list holds teacher.
		assertEquals("已是好友", add.getText().toString());
		assertFalse(add.isEnabled());
		assertTrue(GotyeAPI.getInstance().getFriendList().contains(new GotyeUser("teacher")));
	}

	/** No match, the user's own name, a friend already added, an unknown name, and adding while off line. */
	@Test
	public void searchAndAddRules() throws Exception {
		chatLogIn("student");
		GotyeAPI.getInstance().serverPushText("teacher", "student", "你好");
		SearchPage search = start(SearchPage.class, intent(SearchPage.class).putExtra("search_type", 0));
		// A key with no match gives the not-found toast and an empty list. "stud" matches only the
		// searcher, who is left out.
		find(search, "nobody");
		assertEquals("没有找到该用户", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) search.findViewById(R.id.listview)).getCount());
		find(search, "stud");
		assertEquals(0, ((ListView) search.findViewById(R.id.listview)).getCount());

		// The user's own profile hides the add button, and an existing friend sees it disabled. An
		// unknown name fails at the server and stays off the friend list.
		assertEquals(View.GONE, info("student").findViewById(R.id.add).getVisibility());
		GotyeAPI.getInstance().reqAddFriend(new GotyeUser("teacher"));
		assertFalse(info("teacher").findViewById(R.id.add).isEnabled());
		info("nobody").findViewById(R.id.add).performClick(); // a name the chat server does not know
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("添加好友失败", ShadowToast.getTextOfLatestToast());
		assertFalse(GotyeAPI.getInstance().getFriendList().contains(new GotyeUser("nobody")));

		// Once logged out, adding is refused at once with a log-in prompt; no looper idle is
		// needed before the check.
		GotyeAPI.getInstance().logout();
		info("boss").findViewById(R.id.add).performClick();
		assertEquals("请先登录后再添加好友.", ShadowToast.getTextOfLatestToast());
	}

	private static UserInfoPage info(String name) {
		return start(UserInfoPage.class, intent(UserInfoPage.class).putExtra("user", new GotyeUser(name)));
	}

	private static void find(SearchPage search, String key) {
		((EditText) search.findViewById(R.id.key_word_input)).setText(key);
		search.findViewById(R.id.submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
