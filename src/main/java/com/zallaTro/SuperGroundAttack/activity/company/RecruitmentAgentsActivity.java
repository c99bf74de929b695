/*
 * Opens the agent recruitment page in wvRecruitAgent, passing the logged-in company's user id as
 * companyId in the query string.
 */
package com.zallaTro.SuperGroundAttack.activity.company;

import android.os.Bundle;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.WebPageActivity;

/**
 * 招募代理
 */
public class RecruitmentAgentsActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(R.layout.activity_company_recruitmentagents, R.id.wvRecruitAgent, "招募代理", getString(R.string.HtmlAddAgencyRecruitInfo_uri)
				+ "?companyId=" + getApp().getUserModel().getUsr_UserID());
	}
}
