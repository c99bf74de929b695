/*
 * Shows one part-time job's detail page in a WebView and lets the user save it, share it, sign up
 * for it or complain about it. onCreate starts a background thread that writes the share image to
 * a cache file, then initView reads the job id and title from the Intent, wires the click
 * listeners, builds both bottom dialogs, starts the contact-detail request and loads the detail
 * page. onClick routes every tap by comparing the view with the stored fields. Most actions first
 * check the login state held by the app object. The contact fields filled by
 * MyAsyncTaskPartDetailHttp are only present once that request has come back, so sending an SMS
 * depends on it finishing first.
 */
package com.zallaTro.SuperGroundAttack.activity.partTime;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.InviteOnekeyShare;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.net.MyHttpHelper;
import com.zallaTro.SuperGroundAttack.point.api.URLs;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.utils.ProgressUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 兼职详情页面
 */
@TargetApi(11)
public class PartTimeDetailActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

	/**
	 * Filled by the AbIocView injection when setAbContentView runs, so none of these view fields
	 * may be used before that call in onCreate.
	 */
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;

	@AbIocView(id = R.id.Collect)
	private LinearLayout Collect;

	@AbIocView(id = R.id.Complaints)
	private LinearLayout Complaints;
	
	@AbIocView(id = R.id.SignUp)
	private LinearLayout SignUp;
	
	@AbIocView(id = R.id.Share)
	private LinearLayout Share;
	
	@AbIocView(id = R.id.wvPartTiemDetail)
	private WebView wvPartTiemDetail;

	
	/** dialog */
	private Button btnClose;
	/**
	 * Each dialog and its inflated view are built once in initOperationDialog and reused for every
	 * show, so the button fields below stay the same objects that onClick compares against.
	 */
	private Dialog dialogSignUp;
	private View dialogViewSignUp;
	
	private Button btnCloseComplaints;
	private Dialog dialogComplaints;
	private View dialogViewComplaints;


	/***************************报名dialog************************************************/
	private Button sendResume;
	private Button sendSMS;
	
	/***************************投诉dialog************************************************/
	private Button pecruitmentExpired;
	private Button falseInformation;
	private Button otherComplaints;
	
	/**
	 * Read from the Intent in initView. The job id is sent with the collect, report, complaint and
	 * detail requests, and is also put into the detail URL.
	 */
	private String partTimeId = null;
	private String jobTilte = null;
	/**
	 * Name of the share image inside the cache directory; initImagePath puts it after the cache
	 * path to build TEST_IMAGE.
	 */
	private static final String FILE_NAME = "logo3.jpg";
	
	/**
	 * Set once in initView. isDetailHost compares hosts against it, and showShare puts it at the
	 * end of the share text.
	 */
	String detailUri = "";
	
	/**
	 * Public and null until MyAsyncTaskPartDetailHttp succeeds, when optString fills them with the
	 * server value or an empty string if the key is missing.
	 */
	public String companyId;
	public String linkPhone;
	public String linkEmail;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_parttimedetail);
		AbViewUtil.scaleContentView(rootView);
		initView();
		
		// The image file is written off the main thread so that compressing and writing a JPEG
		// does not hold up onCreate.
		new Thread() {
			public void run() {
				TEST_IMAGE_URL = URLs.share_pic_url;
				
				// 初始化图片
				initImagePath();
				// Sends message 1 back to this activity after 100 ms. handleMessage returns false
				// without acting on it, so nothing else in this class waits for the image to be
				// ready.
				UIHandler.sendEmptyMessageDelayed(1,
						100, PartTimeDetailActivity.this);
			}
		}.start();
		
		
	}
	
	
	/**
	 * Static, so whatever the last created instance wrote is seen by every instance. TEST_IMAGE is
	 * written on the background thread and read on the main thread when sharing.
	 */
	public static String TEST_IMAGE_URL;
	public static String TEST_IMAGE;
	
	/** 初始化图片 */
	private void initImagePath() {
		// Any failure, including one rethrown by the inner catch, ends in the outer catch, which
		// clears TEST_IMAGE so the share call never gets a path to a missing or broken file.
		try {
			String cache = cn.sharesdk.framework.utils.R.getCachePath(this, null);
			TEST_IMAGE = cache + FILE_NAME;
			File file = new File(TEST_IMAGE);
			// The file is written only on the first run; later runs reuse the cached JPEG and just
			// set the path.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_web);
				FileOutputStream fos = new FileOutputStream(file);
				// The inner try lets a write failure delete the empty or partly written file and
				// then rethrow. Without the delete, a half-written file would pass the exists
				// check on every later run.
				try {
					pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} catch (Throwable t) {
					// 写入失败时删除残缺文件，下次重新生成
					file.delete();
					throw t;
				} finally {
					// Closes the stream on both success and failure, and runs before the rethrown
					// error reaches the outer catch.
					fos.close();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
		Log.i("TEST_IMAGE path ==>>>", "" + TEST_IMAGE);
	}

	private void initView() {
		// Either extra is null if the caller did not put it in. A null id still goes into the
		// request map and into the URL text.
		partTimeId = getIntent().getStringExtra("PARTTIME_ID");
		jobTilte = getIntent().getStringExtra("PARTTIME_TITLE");
		
		//添加监听
		addViewEvent();
		
		// The dialogs must exist before any click can arrive, because onClick dismisses them and
		// compares against their buttons.
		initOperationDialog();
		
		//获取公司联系方式
		new MyAsyncTaskPartDetailHttp().execute(partTimeId);
		
		 // Example: if the resource string ends in "?", an id of 42 gives that string followed by
		 // "jobId=42".
		 detailUri = getString(R.string.HtmlJobDetailInfoDetail_uri)
				+ "jobId=" + partTimeId;
		addWeViewEvent(detailUri);
		System.out.println("------兼职详情地址detailUri-----"+detailUri);
		
	}
	
	/**
	 * Sets up the WebView, exposes this activity to page script as "gotoPointedActivity", and
	 * starts the load. The clients are set just after loadUrl, in the same main-thread call, so
	 * they are already in place when the page starts loading.
	 */
	private void addWeViewEvent(String detailUri) {
		WebSettings webSettings = wvPartTiemDetail.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		// The cache is off and the app cache is disabled, so every visit fetches the detail page
		// from the server again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setDefaultFontSize(20);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		// Before API 17 page script could reach every public method of this object, and through
		// reflection run any code; from 17 on only @JavascriptInterface methods are exposed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wvPartTiemDetail.addJavascriptInterface(this,"gotoPointedActivity");
		}
		wvPartTiemDetail.loadUrl(detailUri);
		wvPartTiemDetail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		wvPartTiemDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links the WebView cannot show itself (mail, map, phone) go straight to the
				// system, which picks a handler app.
				if (url.startsWith("mailto:") || url.startsWith("geo:")
						|| url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				} else if (isDetailHost(url)) {
					view.loadUrl(url);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				}

				// Returning true tells the WebView the load was handled here, so it never follows
				// the link by itself. In-app loads go only through view.loadUrl above.
				return true;
			}

			// Passing to the base WebViewClient cancels the load, so a page with a certificate
			// error is never shown.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书错误时取消加载
				super.onReceivedSslError(view, handler, error);
			}

		});

	}

	private boolean isDetailHost(String url) {
		String host = Uri.parse(detailUri).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	private void addViewEvent() {
		ll_back.setOnClickListener(this);
		Collect.setOnClickListener(this);
		Share.setOnClickListener(this);
		Complaints.setOnClickListener(this);
		SignUp.setOnClickListener(this);
	}
	
	
	/**
	 * Inflates both bottom sheets from layouts and registers this activity as the listener on each
	 * of their buttons. The layouts are only attached to the dialogs later, in the show methods.
	 */
	private void initOperationDialog() {
		/************************* 意向报名**********************/
		
		dialogViewSignUp = this.getLayoutInflater().inflate(
					R.layout.activity_parttimedetail_signuppopuoperat, null);

		dialogSignUp = new Dialog(this, R.style.transparentFrameWindowStyle);
		
		//取消
		btnClose = (Button) dialogViewSignUp.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		
		// 投简历
		sendResume = (Button) dialogViewSignUp.findViewById(R.id.sendResume);
		sendResume.setOnClickListener(this);
		
		//发短信
		sendSMS = (Button) dialogViewSignUp.findViewById(R.id.sendSMS);
		sendSMS.setOnClickListener(this);
		
		
		/*************************投诉**********************/
		
		dialogViewComplaints = this.getLayoutInflater().inflate(
				R.layout.activity_parttimedetail_complaintspopuoperat, null);

		dialogComplaints = new Dialog(this, R.style.transparentFrameWindowStyle);
		
		//已报满
		pecruitmentExpired = (Button) dialogViewComplaints.findViewById(R.id.pecruitmentExpired);
		pecruitmentExpired.setOnClickListener(this);
		
		//信息不符
		falseInformation = (Button) dialogViewComplaints.findViewById(R.id.falseInformation);
		falseInformation.setOnClickListener(this);
		
		//其它投诉
		otherComplaints = (Button) dialogViewComplaints.findViewById(R.id.otherComplaints);
		otherComplaints.setOnClickListener(this);
		
		//取消
		btnCloseComplaints = (Button) dialogViewComplaints.findViewById(R.id.btnCloseComplaints);
		btnCloseComplaints.setOnClickListener(this);
				
	}

	/**
	 * Receives the message posted after the image is prepared. Returning false marks it as not
	 * handled.
	 */
	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

	/**
	 * Chooses the action by comparing the view's identity with each stored view field. Any tap
	 * that needs a login falls back to a toast plus the LoginActivity screen when the user is not
	 * logged in.
	 */
	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			AnimationUtil.finishActivityAnimation(PartTimeDetailActivity.this);
		} else if (v == Collect) {
			//收藏
			if (getApp().isLogin()) {
				// Parameter 0 is the job id and parameter 1 is the collection API address. Both
				// are read by index in doInBackground.
				new MyAsyncTaskAddCollectionHttp()
				.execute(
						partTimeId,
						getString(R.string.HttpAddCollection_API));
			} else {
				onlyShowToast("请先登录.");
				startActivity(new Intent(this, LoginActivity.class));
				AnimationUtil.activityZoomAnimation(this);
			}
		}else if (v == Share) {
            //分享
			showShare();
		} else if (v == Complaints) {
			//投诉
			showDialogComplaints();
		} else if (v == SignUp) {
			//报名
			showDialogSignUp();
		}else if (v == btnClose) {
			//dialog取消按钮
			dialogSignUp.dismiss();
		}else if (v == sendResume) {
			//投简历
			if(getApp().isLogin()) {
				dialogSignUp.dismiss();
				// The greeting text, with the job title put in, becomes the "remark" field of the
				// report request.
				String sendContent = "您好！我想应聘贵公司提供的" + jobTilte + "职位，期盼您的回复。";
				new MyAsyncTaskAddReportInfoHttp().execute(sendContent);
			}else {
				onlyShowToast("请先登录.");
				startActivity(new Intent(this, LoginActivity.class));
				AnimationUtil.activityZoomAnimation(this);
			}
		}else if (v == sendSMS) {
			//发短信
			if(getApp().isLogin()) {
				// linkPhone is null until the detail request returns, and empty if the server gave
				// no number; both cases lead to the failure toast instead of the SMS screen.
				if(!TextUtils.isEmpty(linkPhone)) {
					Uri sms = Uri.parse("smsto:"+linkPhone);  
					Intent intent=new Intent(Intent.ACTION_SENDTO,sms); 
					// The SMS body takes the user's actual name and sex from the user model, plus
					// the job title; the user's SMS app opens with this text for the user to send.
					intent.putExtra("sms_body", "您好，我是" +  getApp().getUserModel().getUsr_User_ActualName() 
							+"，性别"+getApp().getUserModel().getUsr_Sex() +"，很高兴能有机会应聘" + jobTilte + "。我在合果App上看到该兼职信息，非常希望您能给我一次机会，谢谢~【合果提醒：请尽快回复急切应聘的童鞋】");  
					startActivity(intent); 
				}else{
					onlyShowToast("获取电话信息失败！");
				}
				
				dialogSignUp.dismiss();
			} else {
				onlyShowToast("请先登录.");
				startActivity(new Intent(this, LoginActivity.class));
				AnimationUtil.activityZoomAnimation(this);
			}
		}else if (v == otherComplaints) {
			//其它投诉
			if(getApp().isLogin()) {
				// Complaint type codes passed on to ToComplaintsActivity: 1 means full, 2 means
				// wrong information, 3 means other.
				toComplaints(3);
			}else {
				onlyShowToast("请先登录.");
				startActivity(new Intent(this, LoginActivity.class));
				AnimationUtil.activityZoomAnimation(this);
			}
		}else if (v == pecruitmentExpired) {
			//已报满
			if(getApp().isLogin()) {
				toComplaints(1);
			}else {
				onlyShowToast("请先登录.");
				startActivity(new Intent(this, LoginActivity.class));
				AnimationUtil.activityZoomAnimation(this);
			}
		}else if (v == falseInformation) {
			//信息不符
			if(getApp().isLogin()) {
				toComplaints(2);
			}else {
				onlyShowToast("请先登录.");
				startActivity(new Intent(this, LoginActivity.class));
				AnimationUtil.activityZoomAnimation(this);
			}
		} else if (v == btnCloseComplaints) {
			//dialog取消按钮
			dialogComplaints.dismiss();
		}
		
	}
	
	private void sendMessage(String number, String message) {
		String scheme = "smsto:";
		  Uri uri = Uri.parse(scheme + number);
		  Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		  sendIntent.putExtra("sms_body", message);
		  startActivity(sendIntent);
		}

	/**
	 * 投诉
	 * @param types 投诉类型 1：已报满，2：信息不符，3：其它
	 */
	private void toComplaints(int types){
		// The complaint sheet is closed before the new screen opens, so it is not still showing
		// when the user comes back.
		dialogComplaints.dismiss();
		
		Intent intent = new Intent(this, ToComplaintsActivity.class);
		intent.putExtra("PARTTIME_ID", partTimeId);
		intent.putExtra("COMPLAINTS_TYPE", types);
		startActivity(intent);
		AnimationUtil.activityAnimationPushLeft(this);
	}
	
	/** 底部弹出OperationDialog */
	private void showDialogSignUp() {
		// The layout is set again on every show. FILL_PARENT width makes the sheet span the whole
		// screen.
		dialogSignUp.setContentView(dialogViewSignUp, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT
				));

		// 获取窗口对象
		Window window = dialogSignUp.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.operatPopMenu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes(); 

		wl.x = 0;
		// y is set to the display height in pixels, which pushes the window toward the lower edge
		// to match the slide-up animation style.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The changed attributes only take effect when passed back through
		// onWindowAttributesChanged.
		dialogSignUp.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialogSignUp.setCanceledOnTouchOutside(true);
		dialogSignUp.show();
	}

	/** 底部投诉 */
	private void showDialogComplaints() {
		// Same set-up as showDialogSignUp, applied to the complaint sheet.
		dialogComplaints.setContentView(dialogViewComplaints, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT
				));

		// 获取窗口对象
		Window window = dialogComplaints.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.operatPopMenu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes(); 

		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogComplaints.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialogComplaints.setCanceledOnTouchOutside(true);
		dialogComplaints.show();
	}

	
	@Override
	protected void onDestroy() {
		// The content is swapped for the xmlnull layout before the base class tears down, so the
		// detail views, WebView included, are removed from the window first.
		setContentView(R.layout.xmlnull);
		super.onDestroy();
	}

	// 分享
		private void showShare() {
			// Builds a share dialog. TEST_IMAGE may still be null if the background thread has not
			// finished or failed, and in that case the path is passed on as null.
			InviteOnekeyShare oks = new InviteOnekeyShare();
			
			oks.disableSSOWhenAuthorize();
			// title标题
			oks.setTitle(getString(R.string.share));
			oks.setTitleUrl("http://www.app.example/");
			// text是分享文本
			oks.setText("【合果APP】--精彩大学 改变由你！海量高端人气礼品，丰富创业实践机会，精彩大学生活等你来改变！"+detailUri);
			// imagePath是图片的本地路径
			oks.setImagePath(TEST_IMAGE);
			oks.setUrl("http://www.app.example");
			oks.setComment("【合果APP】--精彩大学 改变由你！海量高端人气礼品，丰富创业实践机会，精彩大学生活等你来改变！");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://www.app.example");
			// Dialog mode is chosen before show, so the share screen opens as a dialog over this
			// activity.
			oks.setDialogMode();
			// 启动分享GUI
			oks.show(this);
		}
	
	
	/**
	 * 收藏
	 */
	class MyAsyncTaskAddCollectionHttp extends AsyncTask<String, String, String> {
		/**
		 * All four tasks share one pattern: the progress bar starts here, the POST runs in the
		 * background, and onPostExecute stops the bar before anything is parsed, so it never stays
		 * up.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(PartTimeDetailActivity.this);
		};

		@Override
		protected String doInBackground(String... params) {
			// Reads the user id and name from the app's user model. onClick starts this task only
			// after the login check passes.
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("userId", getApp().getUserModel().getUsr_UserID());
			map.put("userName", getApp().getUserModel().getUsr_UserName());
			map.put("infoType", "partTime");
			map.put("infoId", params[0]);
			
			return MyHttpHelper.doRequestForString(getApplicationContext(),params[1], MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			// A null result from the helper and a reply that cannot be parsed or has no "msg" key
			// both end in the same "server error" toast.
			if (null != result) {
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.getString("result").equals("1")){
						onlyShowToast(obj.getString("msg"));
					}else{
						onlyShowToast(obj.getString("msg"));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					onlyShowToast("服务器异常.");
				}
			} else {
				onlyShowToast("服务器异常.");
			}
		}
	}
	
	/**
	 * 公司邮箱获取
	 */
	class MyAsyncTaskCompanyEmailSaveHttp extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(PartTimeDetailActivity.this);
		};

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("userId", getApp().getUserModel().getUsr_UserID());
			map.put("userName", getApp().getUserModel().getUsr_UserName());
			map.put("remark", "");
			map.put("infoId", partTimeId);
			
			return MyHttpHelper.doRequestForString(getApplicationContext(),
					getString(R.string.HttpCompanyEmailSave_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			if (null != result) {
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.getString("result").equals("1")){
						onlyShowToast(obj.getString("msg"));
					}else{
						onlyShowToast(obj.getString("msg"));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					onlyShowToast("服务器异常.");
				}
			} else {
				onlyShowToast("服务器异常.");
			}
		}
	}
	
	
	/**
	 * Sends a job application for partTimeId. Parameter 0 is the greeting text built in onClick,
	 * and the server's "msg" is shown as a toast.
	 */
	class MyAsyncTaskAddReportInfoHttp extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(PartTimeDetailActivity.this);
		};

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", getApp().getUserModel().getUsr_UserID());
			map.put("userName", getApp().getUserModel().getUsr_UserName());
			map.put("remark", params[0]);
			map.put("infoId", partTimeId);
			return MyHttpHelper.doRequestForString(getApplicationContext(),
																getString(R.string.HttpAddReportInfo_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			if (null != result) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						onlyShowToast(obj.getString("msg"));
					} else {
						onlyShowToast(obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					onlyShowToast("服务器异常.");
				}
			} else {
				onlyShowToast("服务器异常.");
			}
		}
	}
	
	/**详情
	 * 
	 */
	class MyAsyncTaskPartDetailHttp extends AsyncTask<String, String, String> {
		/**
		 * Started from initView on every screen opening, with the job id as parameter 0. It
		 * fetches the company contact details that the SMS button uses.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(PartTimeDetailActivity.this);
		};

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("id", params[0]);
			
			return MyHttpHelper.doRequestForString(getApplicationContext(),
					getString(R.string.HttpPartDetailInfo_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			if (null != result) {
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.getString("result").equals("1")){
						// Only the first element of the "data" array is read. An empty array
						// throws, which the catch turns into the server-error toast, and the
						// contact fields stay unset.
						JSONObject obj1 = obj.getJSONArray("data").getJSONObject(0);
						
						companyId = obj1.optString("CompanyId");
						linkPhone = obj1.optString("LinkPhone");
						linkEmail = obj1.optString("LinkEmail");
						String jobTitle = obj1.optString("JobTitle");
						System.out.println(jobTitle + "---------------------");
					}else{
						onlyShowToast(obj.getString("msg"));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					onlyShowToast("服务器异常.");
				}
			} else {
				onlyShowToast("服务器异常.");
			}
		}
	}
	
}
