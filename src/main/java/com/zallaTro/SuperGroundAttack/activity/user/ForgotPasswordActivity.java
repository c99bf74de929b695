/*
 * Opens the recovery page from HtmlGetPwd_uri in wvForgetPwd; no user id is read, so no login is
 * needed.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import android.os.Bundle;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.WebPageActivity;

/**
 * 忘记密码：找回密码页面
 */
public class ForgotPasswordActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(R.layout.activity_forgetpwd, R.id.wvForgetPwd, "找回密码", getString(R.string.HtmlGetPwd_uri));
	}
}
