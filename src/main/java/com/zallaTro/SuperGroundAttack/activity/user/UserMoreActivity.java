/*
 * Menu screen with entries for changing the password, settings, an update check, about, and
 * logging out. initView sets the quit button by login state once at creation and routes all five
 * entries to the shared onClick. onClick tells them apart by comparing the clicked view with each
 * field. Changing the password and logging out need a logged-in user; otherwise the user is sent
 * to LoginActivity. Forward navigation uses the zoom animation, and closing uses
 * AnimationUtil.finishActivityAnimation.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UserMoreActivity extends BaseActivity implements View.OnClickListener {

	@AbIocView(id = R.id.btnUserQuit)
	private Button btnUserQuit;

	@AbIocView(id = R.id.updateUserPwd)
	private RelativeLayout updateUserPwd;

	@AbIocView(id = R.id.userSet)
	private RelativeLayout userSet;

	@AbIocView(id = R.id.versionUpdate)
	private RelativeLayout versionUpdate;

	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	@AbIocView(id = R.id.aboutAPP)
	private RelativeLayout aboutAPP;

	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_usermore);

		/* 自适应控件大小 */
		AbViewUtil.scaleContentView(rootView);

		initView();
	}

	private void initView() {
		// Visibility is decided only here, in onCreate. INVISIBLE keeps the button's space in the
		// layout. onClick re-checks login itself and does not rely on this visibility.
		if (!getApp().isLogin()) {
			btnUserQuit.setVisibility(View.INVISIBLE);

		} else {
			btnUserQuit.setText("退出当前帐号");
			btnUserQuit.setVisibility(View.VISIBLE);
		}

		updateUserPwd.setOnClickListener(this);
		userSet.setOnClickListener(this);
		versionUpdate.setOnClickListener(this);
		aboutAPP.setOnClickListener(this);
		btnUserQuit.setOnClickListener(this);

		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(UserMoreActivity.this);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference against the injected fields, so a click from any other
		// view falls through every branch and does nothing.
		if (v == updateUserPwd) {
			if (getApp().isLogin()) {
				startActivity(new Intent(this, UpdateUserPwdActivity.class));
				AnimationUtil.activityZoomAnimation(this);
			} else {
				onlyShowToast("请先登录.");
				startActivity(new Intent(this, LoginActivity.class));
				AnimationUtil.activityZoomAnimation(this);
			}

		} else if (v == userSet) {
			startActivity(new Intent(this, SetAPPActivity.class));
			AnimationUtil.activityZoomAnimation(this);

		} else if (v == versionUpdate) {
			// This allows the update check on any network type and then starts it. The listener
			// toasts only for status 0 and 1; any other status shows nothing.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// 0: 有更新, 1: 无更新
					if (updateStatus == 0) {
						onlyShowToast("有最新版本需要更新.");
					} else if (1 == updateStatus) {
						onlyShowToast("当前已是最新版本.");
					}
				}
			});

		} else if (v == aboutAPP) {
			startActivity(new Intent(this, AboutAPPActivity.class));
			AnimationUtil.activityZoomAnimation(this);

		} else if (v == btnUserQuit) {
			if (getApp().isLogin()) {
				// The display name is read from the user model before setUserModel(null) runs, so
				// these two steps must keep this order.
				onlyShowToast("正在退出[ "
						+ getApp().getUserModel().getUsr_User_ActualName()
						+ " ]用户.");
				// Logging out here consists of clearing the user model; the screen then closes.
				getApp().setUserModel(null);
				AnimationUtil.finishActivityAnimation(UserMoreActivity.this);
			} else {
				onlyShowToast("请先登录.");
				startActivity(new Intent(this, LoginActivity.class));
				AnimationUtil.activityZoomAnimation(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.xmlnull);
		super.onDestroy();
	}
}
