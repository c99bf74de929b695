/*
 * A detail screen for one campus agent product. It reads the product id from the launching intent,
 * appends it to a URL prefix from the string resources, and shows that page in a WebView. The two
 * action buttons open the sign-up form or the other-proposal form and pass the same id along. Both
 * are allowed only when the user is logged in and their user type is "1". Otherwise the screen
 * shows a toast, and without a login it also opens the login screen.
 */
package com.zallaTro.SuperGroundAttack.activity.campusAgent;

import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

/**
 * 
 * 描述：校园代理详情页
 */
public class CampusAgentDetailActivity extends BaseActivity implements View.OnClickListener {

	@AbIocView(id = R.id.wvCampusAgentDetail)
	private WebView wvCampusAgentDetail;
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;/** 返回 */
	@AbIocView(id = R.id.toSignUp)
	private TextView toSignUp;/** 我要代理 */
	@AbIocView(id = R.id.toOtherAgents)
	private TextView toOtherAgents;/** 其他代理 */
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	// 其他变量
	private String agentId = null;/** 受代理的产品id */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_campusagentdetail);
		// Scaling needs rootView already bound, so it must stay after setAbContentView.
		AbViewUtil.scaleContentView(rootView);
		initView();
	}

	/**
	 * 描述：初始化控件.
	 */
	private void initView() {
		// The sign-up button starts red as the default choice, and onClick later swaps red and
		// black between the two buttons.
		toSignUp.setTextColor(Color.RED);
		// If the extra is missing, agentId stays null, and string concatenation then produces a
		// URL ending in "id=null".
		agentId = getIntent().getStringExtra("AGENT_ID");
		addViewEvent();
		// The resource string is used as a prefix exactly as stored, with "id=" and the id
		// appended; for example, id 42 adds "id=42".
		String htmlUri = getString(R.string.HtmlAgentDetail_uri) + "id=" + agentId;
		addWeViewEvent(htmlUri);
	}

	/**
	 * @param htmlUri
	 *            加载url
	 * @description 加载WebView
	 */
	private void addWeViewEvent(String htmlUri) {
		WebSettings webSetting = wvCampusAgentDetail.getSettings();
		webSetting.setJavaScriptEnabled(true);// 设置支持javascript
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置无缓存
		webSetting.setAllowFileAccess(true);// 设置可以访问文件
		webSetting.setSupportZoom(true);// 支持推拉zoom
		webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 设置辅助工具的大小
		webSetting.setBuiltInZoomControls(false);// 内置缩放控件
		webSetting.setDefaultFontSize(20);
		webSetting.setSaveFormData(false);// 设置不保存表单数据
		webSetting.setSavePassword(false);// 设置不保存密码
		webSetting.setLoadWithOverviewMode(true);
		wvCampusAgentDetail.loadUrl(htmlUri);
		// This chrome client only forwards progress to the default handling, so no progress
		// indicator is driven from here.
		wvCampusAgentDetail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		wvCampusAgentDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded into this same WebView. Returning true marks the navigation
				// as handled, so the system does not pass the link to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				super.onReceivedSslError(view, handler, error);
				// 证书校验失败时取消加载
				handler.cancel();
			}
		});
	}

	/**
	 * The activity is the single listener for all three views, and onClick tells them apart by
	 * comparing references.
	 */
	private void addViewEvent() {
		ll_back.setOnClickListener(this);
		toSignUp.setOnClickListener(this);
		toOtherAgents.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			AnimationUtil.finishActivityAnimation(CampusAgentDetailActivity.this);
		} else if (v == toSignUp) {
			// Sign-up and other-proposal share the same gate. A logged-in user of type "1"
			// proceeds, a logged-in user of any other type gets only a toast, and a user who is
			// not logged in is sent to LoginActivity.
			if (getApp().isLogin()) {
				if (AppContext.getInstance().getUserModel().getUsr_UserType().equals("1")) {
					// The colours switch to mark the chosen button before leaving. The id travels
					// on as the AGENT_ID extra, which the target form reads.
					toOtherAgents.setTextColor(Color.BLACK);
					toSignUp.setTextColor(Color.RED);
					Intent intent = new Intent(CampusAgentDetailActivity.this,
							ToSignUpActivity.class);
					intent.putExtra("AGENT_ID", agentId);
					startActivity(intent);
					AnimationUtil.activityZoomAnimation(CampusAgentDetailActivity.this);
				} else {
					onlyShowToast("对不起，此模块提供个人用户使用");
				}
			} else {
				onlyShowToast("请先登录.");
				startActivity(new Intent(CampusAgentDetailActivity.this, LoginActivity.class));
				AnimationUtil.activityZoomAnimation(CampusAgentDetailActivity.this);
			}
		} else if (v == toOtherAgents) {
			if (getApp().isLogin()) {
				if (AppContext.getInstance().getUserModel().getUsr_UserType().equals("1")) {
					// This mirrors the sign-up branch with the colours reversed, so the
					// other-proposal button is shown red.
					toOtherAgents.setTextColor(Color.RED);
					toSignUp.setTextColor(Color.BLACK);
					Intent intent = new Intent(CampusAgentDetailActivity.this,
							OtherAgentsActivity.class);
					intent.putExtra("AGENT_ID", agentId);
					startActivity(intent);
					AnimationUtil.activityZoomAnimation(CampusAgentDetailActivity.this);
				} else {
					onlyShowToast("对不起，此模块提供个人用户使用");
				}
			} else {
				onlyShowToast("请先登录.");
				startActivity(new Intent(CampusAgentDetailActivity.this, LoginActivity.class));
				AnimationUtil.activityZoomAnimation(CampusAgentDetailActivity.this);
			}
		}

	}

	/**
	 * 描述：销毁WebView，防止内存泄露
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// An empty layout replaces the content, then the WebView is destroyed and its reference
		// dropped before super.onDestroy(), as the method note says, to avoid a leak.
		setContentView(R.layout.xmlnull);
		wvCampusAgentDetail.destroy();
		wvCampusAgentDetail = null;
		super.onDestroy();
	}
}
