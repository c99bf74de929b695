/*
 * Robolectric tests of the points screen and the cash-out form it opens, run against the AppTest
 * backend that holds the student's account row. MyPointsActivity shows the points and their money
 * value, and its crash button starts CashActivity with the points as the "point" extra. The form
 * checks the amount locally and on the server, then finishes with result code 20, which makes the
 * points screen reload. Each test calls student() first, and reads the backend rows back to see
 * what the server stored.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.ui.activity.CashActivity;

public class MyPointsTest extends AppTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the amount into the cash-out form, submits it and returns the toast it brings. */
	private static String cash(CashActivity c, String money) throws Exception {
		// Clearing old toasts first makes waitForToast wait for the toast this submission brings,
		// not one left over from an earlier call.
		ShadowToast.reset();
		((EditText) c.findViewById(R.id.editTextMoney)).setText(money);
		c.findViewById(R.id.submit).performClick();
		return waitForToast();
	}

	@Test
	public void showsThePointsAndCashesOut() throws Exception {
		student();
		MyPointsActivity p = start(MyPointsActivity.class, intent(MyPointsActivity.class));
		// The points load asynchronously, so the test polls. 300 points show as 3.0, which is 100
		// points per unit of money.
		waitFor(() -> text(p, R.id.myPoint).equals("300"));
		assertEquals("3.0", text(p, R.id.myMoney));
		p.findViewById(R.id.crash).performClick();
		Intent toCash = shadowOf(p).getNextStartedActivity();
		assertEquals(CashActivity.class.getName(), toCash.getComponent().getClassName());
		assertEquals(300, toCash.getIntExtra("point", 0));

		CashActivity c = start(CashActivity.class, toCash);
		assertEquals("student@example.com", text(c, R.id.editTextAccount));
		assertTrue(text(c, R.id.textViewTip).contains("3.0元"));
		// 5 is above the 3.0 limit, so the form refuses it and the stored balance stays 300.
		assertEquals("积分不足，最多可提现3.0元", cash(c, "5"));
		assertEquals("300", backend.find("users", "Usr_UserID", "1").get("Usr_Integral"));
		// 1.5 costs 1.5 × 100 = 150 points and leaves 150. The form then sets result 20 and
		// finishes, and the backend records a -150 change keyed by the account.
		assertEquals("提现申请已提交，剩余积分150", cash(c, "1.5"));
		assertEquals(20, shadowOf(c).getResultCode());
		assertTrue(c.isFinishing());
		assertEquals("150", backend.find("users", "Usr_UserID", "1").get("Usr_Integral"));
		assertEquals("-150", backend.find("points", "relatedId", "student@example.com").get("change"));

		// Handing result 20 back makes the points screen reload from the server and show 150 and
		// 1.5.
		shadowOf(p).receiveResult(toCash, 20, null);
		waitFor(() -> text(p, R.id.myPoint).equals("150"));
		assertEquals("1.5", text(p, R.id.myMoney));
	}

	@Test
	public void theCashFormChecksTheAmountAndTheServerItsBalance() throws Exception {
		student();
		Intent i = intent(CashActivity.class).putExtra("point", 300);
		CashActivity c = start(CashActivity.class, i);
		// The local checks run in this order: empty, malformed, zero, above the limit derived from
		// the point extra (300 gives 3.0), then a blank account.
		assertEquals("请输入提现金额", cash(c, ""));
		assertEquals("请输入正确的提现金额", cash(c, "1..2"));
		assertEquals("提现金额须大于0", cash(c, "0"));
		assertEquals("积分不足，最多可提现3.0元", cash(c, "3.01"));
		((EditText) c.findViewById(R.id.editTextAccount)).setText(" ");
		assertEquals("请输入支付宝账号", cash(c, "1"));
		((EditText) c.findViewById(R.id.editTextAccount)).setText("student@example.com");

		// The balance drops to 100 while the form still believes it is 300. An amount of 3 passes
		// the local check, but the server refuses it, the form stays open and nothing is deducted.
		backend.find("users", "Usr_UserID", "1").put("Usr_Integral", "100"); // spent meanwhile
		assertEquals("积分不足", cash(c, "3"));
		assertFalse(c.isFinishing());
		assertEquals("100", backend.find("users", "Usr_UserID", "1").get("Usr_Integral"));

		// no alipay account yet: the points screen does not open the form
		app().getUserModel().setUsr_alipay_count("");
		MyPointsActivity p = start(MyPointsActivity.class, intent(MyPointsActivity.class));
		p.findViewById(R.id.crash).performClick();
		assertEquals("对不起，请先完善支付宝账号信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void anEmptyAnswerShowsAMessage() throws Exception {
		student();
		// Both the points screen's load and the cash submission must turn the broken reply into
		// the network-error toast.
		breakBackend("null");
		start(MyPointsActivity.class, intent(MyPointsActivity.class));
		assertEquals("网络错误", waitForToast());
		assertEquals("网络错误", cash(start(CashActivity.class, intent(CashActivity.class).putExtra("point", 300)), "1"));
	}
}
