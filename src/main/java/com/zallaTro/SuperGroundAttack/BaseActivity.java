/*
 * Base activity that hands subclasses the application object and a shared Gson, and gives pages
 * shown in web views three JavaScript-callable methods. Each bridge method posts its work to
 * mHandler, so the work runs on the thread that built the activity rather than on the JavaScript
 * caller's thread. From there it opens another activity in the package, opens a chat user's detail
 * page, or starts an SMS or email composer. Any failure shows a toast. app and gson are set only
 * in onCreate, so the getters return null until super.onCreate has run.
 */
package com.zallaTro.SuperGroundAttack;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.zallaTro.SuperGroundAttack.chat.ui.UserInfoPage;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.utils.ToastHelper;
import com.google.gson.Gson;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;

/**
 * 继承AbActivity 便于快速开发
 */
public class BaseActivity extends AbActivity {

	private AppContext app;
	private Gson gson;

	// 用于控制js运行于主线程
	protected Handler mHandler = new Handler();

	protected final String interfaceJs = "gotoPointedActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the application object is not an AppContext.
		// Subclasses reach this value through getApp().
		app = (AppContext) abApplication;
		gson = new Gson();
	}

	/**
	 * 在页面上显示提示信息
	 */
	public void onlyShowToast(String content) {
		ToastHelper.show(this, content);
	}

	/**
	 * 销毁前替换为空布局
	 */
	@Override
	protected void onDestroy() {
		setContentView(R.layout.xmlnull);
		super.onDestroy();
	}

	public AppContext getApp() {
		return app;
	}

	public void setApp(AppContext app) {
		this.app = app;
	}

	public Gson getGson() {
		return gson;
	}

	public void setGson(Gson gson) {
		this.gson = gson;
	}

	@JavascriptInterface
	public void go(final String destActivity) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null or empty name closes the current page without opening anything.
				if (TextUtils.isEmpty(destActivity)) {
					finish();
				} else {
					// Builds the full class name from the package name, for example destActivity
					// "activity.user.LoginActivity" becomes
					// "<package>.activity.user.LoginActivity".
					String reqActivity = getPackageName() + "."+destActivity;
					try {
						Intent intent = new Intent();
						intent.putExtras(getIntent()); // 打开的页面带上本页面的参数
						intent.setClassName(getPackageName(), reqActivity);
						startActivity(intent);
						// finish runs only after startActivity returns. If no such activity
						// exists, the exception skips finish and the current page stays open.
						finish();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "对不起，跳转页面出现异常",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@JavascriptInterface
	/**
	 * 联系人详情
	 * 
	 * @param userName
	 */
	public void contactDetail(final String userName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(userName)) {
					Toast.makeText(getApplicationContext(), "对不起，系统异常！请联系客服人员",
							Toast.LENGTH_SHORT).show();
				} else {
					System.out.println(userName + "----------------------");
					try {
						GotyeUser user = GotyeAPI.getInstance().getUserDetail(
								userName, true);
						Intent i = new Intent(BaseActivity.this,
								UserInfoPage.class);
						i.putExtra("user", user);
						i.putExtra("from", 1);
						// If no user model is loaded, the exception from this chain is caught
						// below, so the user sees the toast instead of a crash.
						i.putExtra("userType", getApp().getUserModel()
								.getUsr_UserType());
						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"对不起，跳转页面出现异常", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@JavascriptInterface
	public void send(final String uri) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(uri)) {
					Toast.makeText(getApplicationContext(), "对不起，未获取相应的信息！",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						if (uri.matches("\\d{11}")) { // 如果是电话号码，发送短信
							Uri smsToUri = Uri.parse("smsto:" + uri);
							Intent mIntent = new Intent(
									android.content.Intent.ACTION_SENDTO,
									smsToUri);
							// If no app handles the intent, startActivity throws and the catch
							// below shows the failure toast.
							startActivity(mIntent);
						} else if (uri.contains("@")) { // 如果是邮箱地址，使用邮箱发送
							Intent data = new Intent(Intent.ACTION_SENDTO);
							data.setData(Uri.parse("mailto:" + uri));
							data.putExtra(Intent.EXTRA_SUBJECT, "请输入标题");
							data.putExtra(Intent.EXTRA_TEXT, "请输入内容");
							startActivity(data);
						} else {
							Toast.makeText(getApplicationContext(),
									"对不起，信息识别失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "对不起，发送失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
