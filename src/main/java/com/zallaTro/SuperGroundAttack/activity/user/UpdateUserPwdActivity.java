/*
 * Opens the change-password page with the logged-in user's id: id 42 gives HtmlUpdatePwd_uri plus
 * ?userId=42.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import android.os.Bundle;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.WebPageActivity;

/**
 * 修改密码
 */
public class UpdateUserPwdActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(R.layout.activity_updateuserpwd, R.id.wvUpdatePwd, "修改密码", getString(R.string.HtmlUpdatePwd_uri)
				+ "?userId=" + getApp().getUserModel().getUsr_UserID());
	}
}
