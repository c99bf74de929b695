/*
 * Base for single-page screens: a subclass calls showPage with its layout, WebView id, title and
 * address. showPage wires the back button to close with animation, then loads the page with
 * scripts on, no cache and this activity exposed to script as interfaceJs.
 */
package com.zallaTro.SuperGroundAttack;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

/**
 * 网页页面：返回、标题和一个带 gotoPointedActivity 接口的 WebView（与注册页面同样的做法）
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class WebPageActivity extends BaseActivity {
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;

	@AbIocView(id = R.id.tvTitle)
	private TextView tvTitle;

	/** 设置布局并在其中的 WebView 里打开页面 */
	protected void showPage(int layoutId, int webViewId, String title, String uri) {
		// Must run first, because the rootView, ll_back and tvTitle fields used below come from
		// this layout, so every layout passed in needs those ids.
		setAbContentView(layoutId);
		AbViewUtil.scaleContentView(rootView);
		tvTitle.setText(title);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(WebPageActivity.this);
			}
		});
		WebView webView = (WebView) findViewById(webViewId);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存
		webSettings.setDefaultFontSize(20);
		webSettings.setSaveFormData(false);// 不保存表单数据
		webSettings.setLoadWithOverviewMode(true);
		webView.addJavascriptInterface(this, interfaceJs);
		webView.setWebViewClient(new WebViewClient());// 在当前WebView中打开链接
		webView.loadUrl(uri);
	}
}
