package com.zallaTro.SuperGroundAttack.activity.company;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

/**
 * 招募代理
 */
@SuppressLint("SetJavaScriptEnabled")
public class RecruitmentAgentsActivity extends BaseActivity {
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;

	@AbIocView(id = R.id.tvTitle)
	private TextView tvTitle;

	@AbIocView(id = R.id.wvRecruitAgent)
	private WebView wvRecruitAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_company_recruitmentagents);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}

	private void initView() {
		tvTitle.setText("招募代理");
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(RecruitmentAgentsActivity.this);
			}
		});
		String recruitUri = getString(R.string.HtmlAddAgencyRecruitInfo_uri)
				+ "?companyId=" + getApp().getUserModel().getUsr_UserID();
		WebSettings webSettings = wvRecruitAgent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存
		webSettings.setDefaultFontSize(20);
		webSettings.setSaveFormData(false);// 不保存表单数据
		webSettings.setLoadWithOverviewMode(true);
		wvRecruitAgent.addJavascriptInterface(this, interfaceJs);
		wvRecruitAgent.setWebViewClient(new WebViewClient());// 在当前WebView中打开链接
		wvRecruitAgent.loadUrl(recruitUri);
	}
}
