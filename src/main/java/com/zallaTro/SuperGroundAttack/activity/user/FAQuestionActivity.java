/*
 * Shows the FAQ page from HtmlProblem_uri titled 常见问题, reusing activity_aboutapp and its
 * wvAboutAPP view.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import android.os.Bundle;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.WebPageActivity;

/**
 * 常见问题（与关于我们共用页面布局）
 */
public class FAQuestionActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(R.layout.activity_aboutapp, R.id.wvAboutAPP, "常见问题", getString(R.string.HtmlProblem_uri));
	}
}
