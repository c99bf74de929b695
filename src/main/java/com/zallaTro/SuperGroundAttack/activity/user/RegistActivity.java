/*
 * Hosts the registration page in a WebView and picks the title from the USER_TYPE extra, which is
 * also appended to the configured register URL as the usertype query parameter. Inside the
 * WebView, navigation continues only to http or https links on the register URL's host. Every
 * other link goes to the system as an ACTION_VIEW intent. The activity itself is added to page
 * script under the name "gotoPointedActivity".
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

/**
 * 注册
 */
@SuppressLint("SetJavaScriptEnabled")
public class RegistActivity extends BaseActivity {
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;

	@AbIocView(id = R.id.registTitle)
	private TextView registTitle;
	
	@AbIocView(id = R.id.registWebView)
	private WebView registWebView;
	@AbIocView(id=R.id.rootView)
	private LinearLayout rootView;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_regist);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}

	private void initView() {

		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(RegistActivity.this);
			}
		});

		// The extra must be supplied: "0" selects the enterprise title, and any other value the
		// new-user title.
		String userType = getIntent().getStringExtra("USER_TYPE");
		
		if(userType.equals("0")){
			registTitle.setText("企业注册");
		} else {
			registTitle.setText("新用户注册");
		}
		
		String registerUri = getString(R.string.HtmlRegister_uri);
		// For example, userType "1" yields the register URL followed by "?usertype=1".
		registerUri = registerUri + "?usertype=" +userType;

		System.out.println("-----注册uri-----" + registerUri);
		addWebViewEvent(registerUri);
	}

	private void addWebViewEvent(String registUri) {
		WebSettings webSettings = registWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存
		webSettings.setAllowFileAccess(true);// 设置可以访问文件
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 原始尺寸正常,比较合适
		webSettings.setBuiltInZoomControls(false);// 不显示内置缩放工具
		webSettings.setDefaultFontSize(20);// 设置默认字体大小
		webSettings.setSaveFormData(false);// 不保存表单数据
		webSettings.setSavePassword(false);// 不保存密码
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存
		// On Android versions that require it, page script can reach only methods annotated with
		// @JavascriptInterface.
		registWebView.addJavascriptInterface(this, "gotoPointedActivity");
		registWebView.loadUrl(registUri);
		registWebView.setWebChromeClient(new WebChromeClient() {
			// 方法描述：加载进度发生改变时被调用
			public void onProgressChanged(WebView webView, int progress) {
				super.onProgressChanged(webView, progress);
			}
		});
		// The URL check decides for each navigation whether it stays in the WebView or leaves the
		// app.
		registWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Same-host http or https links load in place.
                if (isRegisterSite(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // Other links, including non-web schemes, go to whatever app handles them;
                        // if no app does, the exception is printed and the tap does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true in every case means the WebView never navigates by itself;
                // in-place loads happen only through the loadUrl call above.
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {

                // 证书错误时由默认处理取消加载
                super.onReceivedSslError(view, handler, error);

            }
    });
	}

	/**
	 * Compares only scheme and host, case-insensitively, and ignores port and path: a link with
	 * scheme "https" on the register host passes, while a "tel:" link fails on its scheme.
	 */
	private boolean isRegisterSite(String url) {
		if (url == null) {
			return false;
		}
		// Parses the configured URL again rather than the one with the usertype query, since only
		// its host matters here.
		Uri base = Uri.parse(getString(R.string.HtmlRegister_uri));
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			return false;
		}
		String host = base.getHost();
		// If the configured URL has no host, no link passes.
		return host != null && host.equalsIgnoreCase(target.getHost());
	}
}
