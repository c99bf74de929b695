/*
 * Splash page that waits one second, then opens the login page with a fade animation and closes
 * itself. The delayed Runnable is kept in toLogin so onDestroy can remove it from rootView.
 * Leaving the page early therefore cancels the pending jump to login.
 */
package com.zallaTro.SuperGroundAttack;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {
	
	//变量部分
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	private Runnable toLogin;

	//生命周期部分
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局
		setContentView(R.layout.activity_welcome);
		// rootView is used here after setContentView and scaled before initView posts on it.
		AbViewUtil.scaleContentView(rootView);
		// 初始化view部分
		initView();
	}

	@Override
	protected void onDestroy() {
		rootView.removeCallbacks(toLogin);
		super.onDestroy();
	}

	
	//功能代码部分
	private void initView() {
		rootView.postDelayed(toLogin = new Runnable(){
			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
		        overridePendingTransition(R.anim.fade, R.anim.hold);
		        // Closing the splash keeps it out of the back stack, so back from login does not
		        // return here.
		        finish();
			}
        }, 1000);
		
	}
	
	
}
