/*
 * Opens a job seeker's contact page, appending the id extra as userId: id 42 gives
 * HtmlShowContactInfo_uri plus ?userId=42.
 */
package com.zallaTro.SuperGroundAttack.activity;

import android.os.Bundle;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.WebPageActivity;

/**
 * 求职者联系方式（简历列表传入的用户ID）
 */
public class ContactInfoActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(R.layout.activity_showcontactinfo, R.id.wvAboutAPP, "联系方式", getString(R.string.HtmlShowContactInfo_uri)
				+ "?userId=" + getIntent().getStringExtra("id"));
	}
}
