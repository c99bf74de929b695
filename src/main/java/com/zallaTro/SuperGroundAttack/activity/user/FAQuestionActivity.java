package com.zallaTro.SuperGroundAttack.activity.user;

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
 * 常见问题（与关于我们共用页面布局）
 */
@SuppressLint("SetJavaScriptEnabled")
public class FAQuestionActivity extends BaseActivity {
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;

	@AbIocView(id = R.id.tvTitle)
	private TextView tvTitle;

	@AbIocView(id = R.id.wvAboutAPP)
	private WebView wvAboutAPP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_aboutapp);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}

	private void initView() {
		tvTitle.setText("常见问题");
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(FAQuestionActivity.this);
			}
		});
		String problemUri = getString(R.string.HtmlProblem_uri);
		WebSettings webSettings = wvAboutAPP.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存
		webSettings.setDefaultFontSize(20);
		webSettings.setSaveFormData(false);// 不保存表单数据
		webSettings.setLoadWithOverviewMode(true);
		wvAboutAPP.addJavascriptInterface(this, interfaceJs);
		wvAboutAPP.setWebViewClient(new WebViewClient());// 在当前WebView中打开链接
		wvAboutAPP.loadUrl(problemUri);
	}
}
