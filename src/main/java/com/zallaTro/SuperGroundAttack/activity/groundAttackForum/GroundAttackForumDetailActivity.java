/*
 * Shows one forum topic in a WebView and lets a logged-in user collect it. The TOPIC_ID extra is
 * used both in the page address and as the collected item's id. Tapping collect runs
 * MyAsyncTaskAddCollectionHttp, which posts the user and topic and toasts the server's msg.
 * Without a login it sends the user to the login screen instead.
 */
package com.zallaTro.SuperGroundAttack.activity.groundAttackForum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.net.MyHttpHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.utils.ProgressUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 话题详情
 */
@SuppressLint("SetJavaScriptEnabled")
public class GroundAttackForumDetailActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;

	@AbIocView(id = R.id.tvtitle)
	private TextView tvtitle;

	@AbIocView(id = R.id.wvAttackForumDetail)
	private WebView wvAttackForumDetail;

	@AbIocView(id = R.id.forumCollect)
	private LinearLayout forumCollect;

	private String topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_groundattackforumdetail);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}

	private void initView() {
		// With no extra, topicId is null and the address ends in topicId=null.
		topicId = getIntent().getStringExtra("TOPIC_ID");
		tvtitle.setText("话题详情");
		ll_back.setOnClickListener(this);
		forumCollect.setOnClickListener(this);

		String detailUri = getString(R.string.HtmlGroundAttackForumDetail_uri)
				+ "?topicId=" + topicId;
		WebSettings webSettings = wvAttackForumDetail.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存
		webSettings.setDefaultFontSize(20);
		webSettings.setSaveFormData(false);// 不保存表单数据
		webSettings.setLoadWithOverviewMode(true);
		// Exposes this activity to script in the loaded page under the interfaceJs name.
		wvAttackForumDetail.addJavascriptInterface(this, interfaceJs);
		wvAttackForumDetail.setWebViewClient(new WebViewClient());// 在当前WebView中打开链接
		wvAttackForumDetail.loadUrl(detailUri);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			AnimationUtil.finishActivityAnimation(GroundAttackForumDetailActivity.this);
		} else if (v == forumCollect) {
			//收藏
			if (getApp().isLogin()) {
				// Arguments are positional: doInBackground reads the topic id as params[0] and the
				// API address as params[1].
				new MyAsyncTaskAddCollectionHttp().execute(topicId,
						getString(R.string.HttpAddCollection_API));
			} else {
				onlyShowToast("请先登录.");
				startActivity(new Intent(this, LoginActivity.class));
				// Applied right after startActivity so the transition covers this launch.
				AnimationUtil.activityZoomAnimation(this);
			}
		}
	}

	/**
	 * 收藏
	 */
	class MyAsyncTaskAddCollectionHttp extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request starts; onPostExecute always stops the bar,
			// whatever the result.
			ProgressUtil.startProgressBar(GroundAttackForumDetailActivity.this);
		};

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Reached only from the logged-in branch, so the user model is expected to be filled.
			map.put("userId", getApp().getUserModel().getUsr_UserID());
			map.put("userName", getApp().getUserModel().getUsr_UserName());
			map.put("infoType", "topic");
			map.put("infoId", params[0]);
			return MyHttpHelper.doRequestForString(getApplicationContext(), params[1], MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			// A null result means the request failed. A body that is not JSON or lacks msg is only
			// logged, with no toast.
			if (null != result) {
				try {
					onlyShowToast(new JSONObject(result).getString("msg"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				onlyShowToast("服务器异常.");
			}
		}
	}
}
