/*
 * Invite page: it shows the user's invite code, which is the numeric user id, and loads in the
 * background the points earned for each invited friend. The share dialog's text and links all use
 * URLs.invite_url. ShareSDK is initialised in onCreate before the invite button that opens the
 * share is wired. The points request follows the same thread-plus-Handler pattern as CashActivity,
 * with what = 1, 0 and -1 for the value, an error text and an AppException.
 */
package com.zallaTro.SuperGroundAttack.point.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.InviteOnekeyShare;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.AppException;
import com.zallaTro.SuperGroundAttack.point.api.URLs;
import com.zallaTro.SuperGroundAttack.point.bean.result.GetInvitePointReqResult;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

/**
 * 邀请好友：显示邀请一位好友可得的积分，分享应用下载地址
 */
public class InviteActivity extends BaseActivity {
	@AbIocView(id = R.id.invitePoint)
	private TextView invitePoint;
	@AbIocView(id = R.id.myid)
	private TextView myid;
	@AbIocView(id = R.id.invite)
	private TextView invite;
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_taskcenter_invite);
		AbViewUtil.scaleContentView(rootView);
		ShareSDK.initSDK(this);
		initView();
		requestInvitePoint();
	}

	private void initView() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(InviteActivity.this);
			}
		});
		// getUserId parses the logged-in user's id, so this page needs a logged-in user.
		myid.setText("我的邀请码：" + getApp().getUserId());
		invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}

	private void showShare() {
		// A fresh share object is built on each tap, with title, text, links and site all set
		// before show.
		InviteOnekeyShare oks = new InviteOnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl(URLs.invite_url);
		// The share text embeds the app name, the invite code and the download link; e.g. user id
		// 1024 appears as "注册时填写我的邀请码1024".
		oks.setText("我在用" + getString(R.string.app_name) + "找兼职、赚积分，注册时填写我的邀请码"
				+ getApp().getUserId() + "，一起来吧！下载地址：" + URLs.invite_url);
		oks.setUrl(URLs.invite_url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(URLs.invite_url);
		oks.setDialogMode();
		oks.show(this);
	}

	private void requestInvitePoint() {
		// Created on the main thread during onCreate, so handleMessage runs there and may set the
		// text.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// msg.obj is the myPoint value from the result bean, concatenated as text;
					// e.g. 10 gives "可获得10积分".
					invitePoint.setText("每成功邀请一位好友注册，可获得" + msg.obj + "积分");
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(InviteActivity.this, (String) msg.obj);
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(InviteActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext appContext = (AppContext) getApplication();
					// A blocking network call, hence the separate thread; the outcome is delivered
					// through handler.
					GetInvitePointReqResult result = appContext.requestInvitePoint();
					if (result != null && result.OK()) {
						msg.what = 1;
						msg.obj = result.getBean().myPoint;
					} else {
						msg.what = 0;
						// null means there was no response object; otherwise the server's error
						// text is shown.
						msg.obj = result == null ? "网络错误" : result.getErrorInfo();
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
