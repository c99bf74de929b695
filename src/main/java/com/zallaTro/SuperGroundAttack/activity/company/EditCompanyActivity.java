/*
 * Shows the logged-in user's company-profile web page inside a WebView, with JavaScript on and
 * caching off, and exposes this activity to the page's script as "gotoPointedActivity". When the
 * page calls setName, the call is moved to the UI thread and checked against the configured
 * profile site. It then opens a new company home screen carrying the new name and closes this
 * screen. Links followed inside the page stay in the same WebView.
 */
package com.zallaTro.SuperGroundAttack.activity.company;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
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

//完善或编辑企业资料
public class EditCompanyActivity extends BaseActivity{

	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;

	@AbIocView(id = R.id.tvTitle)
	private TextView tvTitle;

	@AbIocView(id = R.id.wvRelease)
	private WebView wvRelease;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_company_parttimerelease);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}

	private void initView() {
		tvTitle.setText("完善资料");
		ll_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(EditCompanyActivity.this);
			}
		});
		// The user's id is appended straight after the resource text and "companyId=", so that
		// resource must end where a query parameter can start. Example: user id 42 yields the
		// resource text followed by companyId=42.
		String companyInfoUri = getString(R.string.HtmlCompanyinfo_uri) +"companyId="+getApp().getUserModel().getUsr_UserID();
		showCompanyInfo(companyInfoUri);
	}

	private void showCompanyInfo(String companyInfoUri) {
		WebSettings webSettings = wvRelease.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); 
		webSettings.setBuiltInZoomControls(false);//显示默认的放大缩小空间隐藏
		webSettings.setDefaultFontSize(20);
		webSettings.setSaveFormData(false);//不保存表单数据
		webSettings.setSavePassword(false); //用来设置是否记住密码
		webSettings.setLoadWithOverviewMode(true);
		// Only methods marked @JavascriptInterface, here setName, can be called by the page
		// through this name.
		wvRelease.addJavascriptInterface(this, "gotoPointedActivity");// Js调用android
		
		// 加载url
		wvRelease.loadUrl(companyInfoUri);
		wvRelease.setWebChromeClient(new WebChromeClient());
		// 自定义WebViewClient
		wvRelease.setWebViewClient(new WebViewClient() {

			// 在当前WebView中打开链接
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps every navigation inside this
				// WebView.
				view.loadUrl(url);// 加载url
				return true;
			}

			// 证书错误时取消加载
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

		});

	}
	//接收Html传过来的属性
	@JavascriptInterface
	public void setName(final String name) {//name 企业名字
		// 由于webview的处理并没有在主线程中完成，所以要使用post确保能够在主线程中加载页面
		wvRelease.post(new Runnable() {

			public void run() {
				// The check looks at the page shown when the posted task runs, so a call made once
				// the view has moved to another site has no effect.
				if (!isCompanyInfoPage(wvRelease.getUrl())) {
					return;
				}
				Intent intent = new Intent(EditCompanyActivity.this, CompanyMainActivity.class);
				intent.putExtra("companyName", name);
				startActivity(intent);
				finish();
			}
		});
	}

	// 仅接受企业资料页面所在站点的调用
	private boolean isCompanyInfoPage(String url) {
		// Only scheme, host and port are compared; the path and query are ignored, so any page on
		// the same site passes. A URL with no explicit port gives -1, so an address with ":8080"
		// fails against a base that names no port.
		if (url == null) {
			return false;
		}
		Uri base = Uri.parse(getString(R.string.HtmlCompanyinfo_uri));
		Uri current = Uri.parse(url);
		return base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(current.getScheme())
				&& base.getHost() != null
				&& base.getHost().equalsIgnoreCase(current.getHost())
				&& base.getPort() == current.getPort()
				&& !TextUtils.isEmpty(current.getHost());
	}
}
