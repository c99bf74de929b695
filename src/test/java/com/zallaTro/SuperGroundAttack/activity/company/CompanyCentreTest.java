/*
 * Checks the company side against the test backend: the centre shown inside MainActivity, the
 * redirect a company without a name gets, naming itself through the page's bridge, and publishing
 * an agent product. Each test logs in as the seeded company, user 2, before starting screens.
 * page() fetches a page URL, with form fields where given, taking the place of what the WebView's
 * page would send.
 */
package com.zallaTro.SuperGroundAttack.activity.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.MainActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.campusAgent.CampusAgentMainActivity;
import com.zallaTro.SuperGroundAttack.bean.CampusAgentModel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

/** The company centre, a company naming itself, and recruiting agents. */
public class CompanyCentreTest extends AppTest {

	/**
	 * Reads a TextView's text by id from the activity's content.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void companyCentreShowsNameResumesAndCertification() throws Exception {
		company();
		MainActivity main = start(MainActivity.class, null);
		// Tapping the user-centre bar loads the company centre into MainActivity, so the wait is
		// for its companyName view to exist.
		main.findViewById(R.id.user_center_bar_layout).performClick();
		waitFor(() -> main.findViewById(R.id.companyName) != null);
		assertEquals("优才人力资源有限公司", text(main, R.id.companyName));
		// The seeded company has one resume, shown as 简历, two spaces, then the count.
		assertEquals("简历  1", text(main, R.id.cv_count));

		main.findViewById(R.id.ApplyCertification).performClick();
		// Certification opens a dialog rather than a screen, and its close button dismisses it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());

		main.findViewById(R.id.Resume).performClick();
		assertEquals(ResumeActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
	}

	@Test
	public void aCompanyWithoutNameIsSentToNameItself() throws Exception {
		// Blanking the seeded company's actual name is what makes MainActivity start
		// EditCompanyActivity right away.
		backend.find("users", "Usr_UserID", "2").put("Usr_User_ActualName", "");
		company();
		MainActivity main = start(MainActivity.class, null);
		Intent editIntent = waitForStarted(main);
		assertEquals(EditCompanyActivity.class.getName(), editIntent.getComponent().getClassName());

		EditCompanyActivity edit = start(EditCompanyActivity.class, editIntent);
		assertEquals("完善资料", text(edit, R.id.tvTitle));
		WebView web = (WebView) edit.findViewById(R.id.wvRelease);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(edit.getString(R.string.HtmlCompanyinfo_uri) + "companyId=2", url);
		// Posting the form saves the name in the backend, and the reply's script calls the
		// bridge's setName.
		String answer = page(url, "companyName", "新锐科技有限公司");
		assertTrue(answer.contains("gotoPointedActivity.setName("));
		assertEquals("新锐科技有限公司", backend.find("users", "Usr_UserID", "2").get("Usr_User_ActualName"));

		// The page's script calls the bridge from the WebView's own thread.
		EditCompanyActivity bridge = (EditCompanyActivity) shadowOf(web).getJavascriptInterface("gotoPointedActivity");
		// setName runs off the main thread, as it would from the page. join ensures the call has
		// returned before the test waits for the screen it starts.
		Thread js = new Thread(() -> bridge.setName("新锐科技有限公司"));
		js.start();
		js.join();
		Intent back = waitForStarted(edit);
		assertEquals(CompanyMainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(edit.isFinishing());

		// Both the new centre and the stored user model carry the new name, so setName also
		// updated the logged-in user.
		CompanyMainActivity centre = start(CompanyMainActivity.class, back);
		assertEquals("新锐科技有限公司", text(centre, R.id.companyName));
		assertEquals("新锐科技有限公司", app().getUserModel().getUsr_User_ActualName());
		assertEquals("简历  1", text(centre, R.id.cv_count));
		centre.findViewById(R.id.RecruitmentAgents).performClick();
		assertEquals(RecruitmentAgentsActivity.class.getName(), waitForStarted(centre).getComponent().getClassName());
	}

	@Test
	public void recruitingPageAddsAnAgentProduct() throws Exception {
		company();
		RecruitmentAgentsActivity recruit = start(RecruitmentAgentsActivity.class, null);
		assertEquals("招募代理", text(recruit, R.id.tvTitle));
		String url = shadowOf((WebView) recruit.findViewById(R.id.wvRecruitAgent)).getLastLoadedUrl();
		// The company id 2 is appended to the recruiting page's address.
		assertEquals(recruit.getString(R.string.HtmlAddAgencyRecruitInfo_uri) + "?companyId=2", url);
		String answer = page(url, "ag_name", "校园外卖代理", "ag_special", "午餐准时送达", "ag_price", "15", "ag_content", "按单提成");
		assertTrue(answer.contains("发布成功") && answer.contains("校园外卖代理"));
		assertEquals("2", backend.find("agents", "ag_name", "校园外卖代理").get("companyId"));

		CampusAgentMainActivity agents = start(CampusAgentMainActivity.class, null);
		ListView rows = (ListView) agents.findViewById(R.id.proxyDatas);
		// The new product joins the three seeded ones and, as the newest, sits at position 1.
		waitFor(() -> rows.getAdapter().getCount() == 2 + 4);
		CampusAgentModel newest = (CampusAgentModel) rows.getItemAtPosition(1);
		assertEquals("校园外卖代理", newest.getAg_name());
		assertEquals("15", newest.getAg_price());
	}
}
