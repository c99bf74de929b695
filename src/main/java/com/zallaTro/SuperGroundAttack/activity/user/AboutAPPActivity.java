/*
 * Shows the about page from HtmlAboutAPP_uri titled 关于我们 in the activity_aboutapp layout.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import android.os.Bundle;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.WebPageActivity;

/**
 * 关于我们
 */
public class AboutAPPActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(R.layout.activity_aboutapp, R.id.wvAboutAPP, "关于我们", getString(R.string.HtmlAboutAPP_uri));
	}
}
