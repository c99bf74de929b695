/*
 * Checks the feedback form and the frequent-questions page. The form refuses to send without an
 * email. Otherwise it posts a row to the test backend carrying the logged-in student's id and
 * name, shows a thank-you and closes; an unreadable reply shows the server error and keeps it
 * open. The questions screen is judged by the URL its WebView was asked to load and by the page
 * text fetched from that URL.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;

public class FeedBackTest extends AppTest {

	@Test
	public void sendsFeedback() throws Exception {
		student();
		FeedBackActivity a = start(FeedBackActivity.class, intent(FeedBackActivity.class));
		((EditText) a.findViewById(R.id.feedBaceContent)).setText("希望增加更多家教兼职");
		a.findViewById(R.id.submit).performClick();
		// The email check runs before any request, so no feedback row exists yet.
		assertEquals("请输入您的邮箱号.", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.rows("feedback").isEmpty());

		((EditText) a.findViewById(R.id.emailNo)).setText("me@example.com");
		a.findViewById(R.id.submit).performClick();
		// Sending happens asynchronously; the screen finishing shows that the reply was handled.
		waitFor(() -> a.isFinishing());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		Map<String, String> row = backend.rows("feedback").get(0);
		assertEquals("1", row.get("userId"));
		assertEquals("student", row.get("userName"));
		assertEquals("me@example.com", row.get("userEmailAddress"));
		assertEquals("希望增加更多家教兼职", row.get("retroactionInfo"));
	}

	@Test
	public void showsTheFrequentQuestions() throws Exception {
		FAQuestionActivity a = start(FAQuestionActivity.class, intent(FAQuestionActivity.class));
		assertEquals("常见问题", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		// The WebView here renders nothing, so the test reads the URL it was given and fetches the
		// page separately through page.
		String url = shadowOf((WebView) a.findViewById(R.id.wvAboutAPP)).getLastLoadedUrl();
		assertEquals(a.getString(R.string.HtmlProblem_uri), url);
		String html = page(url);
		assertTrue(html.contains("如何报名兼职？"));
		assertTrue(html.contains("忘记密码怎么办？"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void anUnreadableReplySaysSo() throws Exception {
		student();
		FeedBackActivity a = start(FeedBackActivity.class, intent(FeedBackActivity.class));
		((EditText) a.findViewById(R.id.emailNo)).setText("me@example.com");
		((EditText) a.findViewById(R.id.feedBaceContent)).setText("希望增加更多家教兼职");
		// The backend is broken only after the form is filled, so just the submit request gets the
		// unreadable reply.
		breakBackend("oops");
		a.findViewById(R.id.submit).performClick();
		assertEquals("服务器异常.", waitForToast());
		assertFalse(a.isFinishing());
	}
}
