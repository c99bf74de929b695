/*
 * Checks the job detail page and the screens it opens (favourite, apply, text the contact,
 * complaint, share) against the fake backend. detail starts the page as the job list does and
 * waits until linkPhone is filled, which happens once the job's contact has arrived. menu taps a
 * bottom-menu button and asserts the dialog closes, and toast resets before waiting so that an
 * older toast is never returned. rows filters a backend table by infoId, and the tests use it to
 * check what each action stored.
 */
package com.zallaTro.SuperGroundAttack.activity.partTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

public class PartTimeDetailTest extends AppTest {

	/** The detail page as the job list opens it, once it has the job's contact. */
	static PartTimeDetailActivity detail(String id, String title) throws Exception {
		Intent it = intent(PartTimeDetailActivity.class);
		it.putExtra("PARTTIME_ID", id);
		it.putExtra("PARTTIME_TITLE", title);
		PartTimeDetailActivity a = start(PartTimeDetailActivity.class, it);
		// Until linkPhone is set, the SMS and contact actions have no number to use.
		waitFor(() -> a.linkPhone != null);
		return a;
	}

	/** Opens a bottom menu of the page and taps one of its buttons. */
	static void menu(Activity a, int open, int button) {
		a.findViewById(open).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(button).performClick();
		// The button must close the menu itself.
		assertFalse(d.isShowing());
	}

	static String toast() throws Exception {
		ShadowToast.reset();
		return waitForToast();
	}

	static List<Map<String, String>> rows(String table, String infoId) {
		return backend.rows(table).stream().filter(r -> infoId.equals(r.get("infoId"))).collect(Collectors.toList());
	}

	@Test
	public void showsTheJobAndFavouritesItOnce() throws Exception {
		PartTimeDetailActivity a = detail("3", "高中英语家教");
		WebView web = (WebView) a.findViewById(R.id.wvPartTiemDetail);
		// The URL is the configured resource followed by jobId=3.
		assertEquals(a.getString(R.string.HtmlJobDetailInfoDetail_uri) + "jobId=3", shadowOf(web).getLastLoadedUrl());
		assertEquals("13900000002", a.linkPhone);

		// a visitor is sent to log in
		ShadowToast.reset();
		// A visitor's favourite is refused with a toast and the login screen is started.
		a.findViewById(R.id.Collect).performClick();
		assertEquals("请先登录.", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		student();
		a.findViewById(R.id.Collect).performClick();
		assertEquals("收藏成功", toast());
		a.findViewById(R.id.Collect).performClick();
		// A second favourite by the same user is refused and writes nothing more.
		assertEquals("您已经收藏过了", toast());
		assertEquals(1, rows("collections", "3").size());
		assertEquals("1", rows("collections", "3").get(0).get("userId"));
		assertEquals("partTime", rows("collections", "3").get(0).get("infoType"));
	}

	@Test
	public void appliesOnceOrTextsTheContact() throws Exception {
		student();
		PartTimeDetailActivity a = detail("3", "高中英语家教");
		ShadowToast.reset();
		menu(a, R.id.SignUp, R.id.sendResume);
		assertEquals("报名成功，请等待企业联系", waitForToast());
		// Applying from the menu stores a fixed remark built around the job title.
		assertEquals("您好！我想应聘贵公司提供的高中英语家教职位，期盼您的回复。", rows("reports", "3").get(0).get("remark"));

		ShadowToast.reset();
		menu(a, R.id.SignUp, R.id.sendResume);
		assertEquals("您已经报名过该职位", waitForToast());
		// The repeated apply is refused, so a single report row stays for job 3.
		assertEquals(1, rows("reports", "3").size());

		menu(a, R.id.SignUp, R.id.sendSMS);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS goes to the contact number loaded on the page, as a smsto URI.
		assertEquals("smsto:13900000002", sms.getDataString());
		// The message body starts with a greeting built from the student's profile and the job
		// title.
		assertTrue(sms.getStringExtra("sms_body").startsWith("您好，我是李小明，性别男，很高兴能有机会应聘高中英语家教。"));
	}

	/** The detail page's sign-up remark button opens the remark screen for that job through the bridge. */
	@Test
	public void signUpRemarkIsSent() throws Exception {
		student();
		PartTimeDetailActivity d = detail("5", "地铁口派发传单");
		WebView web = (WebView) d.findViewById(R.id.wvPartTiemDetail);
		// The regex takes the argument of the first gotoPointedActivity.go call in the page's
		// HTML.
		Matcher button = Pattern.compile("gotoPointedActivity\\.go\\('([\\w.]+)'\\)").matcher(page(shadowOf(web).getLastLoadedUrl()));
		assertTrue(button.find());
		((PartTimeDetailActivity) shadowOf(web).getJavascriptInterface("gotoPointedActivity")).go(button.group(1));
		Intent it = waitForStarted(d);
		assertEquals(ToSendResumeActivity.class.getName(), it.getComponent().getClassName());
		ToSendResumeActivity a = start(ToSendResumeActivity.class, it);
		a.findViewById(R.id.sendSubmit).performClick();
		assertEquals("请输入报名信息备注.", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.signupContent)).setText(" 周末全天有空 ");
		a.findViewById(R.id.sendSubmit).performClick();
		assertEquals("报名成功，请等待企业联系", toast());
		assertTrue(a.isFinishing());
		// The remark is trimmed before it is stored.
		assertEquals("周末全天有空", rows("reports", "5").get(0).get("remark"));
	}

	@Test
	public void complaintNeedsATextAndIsStored() throws Exception {
		student();
		PartTimeDetailActivity d = detail("3", "高中英语家教");
		menu(d, R.id.Complaints, R.id.falseInformation);
		Intent it = shadowOf(d).getNextStartedActivity();
		assertEquals(ToComplaintsActivity.class.getName(), it.getComponent().getClassName());
		// The false-information choice passes complaint type 2 to the complaint screen.
		assertEquals(2, it.getIntExtra("COMPLAINTS_TYPE", 0));

		ToComplaintsActivity a = start(ToComplaintsActivity.class, it);
		EditText text = (EditText) a.findViewById(R.id.complaintsContent);
		TextView limit = (TextView) a.findViewById(R.id.tvWordLimit);
		assertEquals("该兼职信息是虚假无效的。", text.getText().toString());
		// The counter shows 150 minus the text length: the 12-character preset leaves 138.
		assertEquals("(还可以输入138 字)", limit.getText().toString());

		text.setText("   ");
		a.findViewById(R.id.submit).performClick();
		// A text of spaces only is refused and the screen stays open.
		assertEquals("请输入投诉的内容.", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		text.setText(new String(new char[200]).replace('\0', '假')); // the field stops at 150
		assertEquals("(还可以输入0 字)", limit.getText().toString());
		text.setText("电话打不通");
		// Five characters leave 145.
		assertEquals("(还可以输入145 字)", limit.getText().toString());
		a.findViewById(R.id.submit).performClick();
		assertEquals("投诉成功，我们会尽快处理", toast());
		assertTrue(a.isFinishing());
		assertEquals(1, rows("complaints", "3").size());
		assertEquals("电话打不通", rows("complaints", "3").get(0).get("complaintInfo"));
		assertEquals("1", rows("complaints", "3").get(0).get("userId"));
	}

	/** A reply that cannot be read shows the screens' server error instead of nothing. */
	@Test
	public void unreadableRepliesShowServerError() throws Exception {
		student();
		breakBackend("oops");
		PartTimeDetailActivity d = start(PartTimeDetailActivity.class,
				intent(PartTimeDetailActivity.class).putExtra("PARTTIME_ID", "3").putExtra("PARTTIME_TITLE", "高中英语家教"));
		// The failed load of the page itself shows the server error toast.
		waitForToast("服务器异常.");
		d.findViewById(R.id.Collect).performClick();
		assertEquals("服务器异常.", toast());
		menu(d, R.id.SignUp, R.id.sendResume);
		assertEquals("服务器异常.", toast());

		ToComplaintsActivity c = start(ToComplaintsActivity.class,
				intent(ToComplaintsActivity.class).putExtra("PARTTIME_ID", "3").putExtra("COMPLAINTS_TYPE", 2));
		c.findViewById(R.id.submit).performClick();
		assertEquals("服务器异常.", toast());
		// A failed complaint leaves the screen open so the text is not lost.
		assertFalse(c.isFinishing());

		ToSendResumeActivity r = start(ToSendResumeActivity.class, intent(ToSendResumeActivity.class).putExtra("PARTTIME_ID", "3"));
		((EditText) r.findViewById(R.id.signupContent)).setText("周末有空");
		r.findViewById(R.id.sendSubmit).performClick();
		assertEquals("服务器异常.", toast());
	}

	@Test
	public void sharesTheJob() throws Exception {
		PartTimeDetailActivity a = detail("3", "高中英语家教");
		ShadowToast.reset();
		a.findViewById(R.id.Share).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("分享", dialog.getTitle().toString());
		// Opening the share dialog alone shows no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		dialog.clickOnItem(0);
		// Choosing the first item reports success.
		assertEquals("分享成功", waitForToast());
	}
}
