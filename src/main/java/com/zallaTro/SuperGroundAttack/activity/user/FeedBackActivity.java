/*
 * Sends feedback text with a contact email to the server. Submit validates both fields, then
 * MyAsyncTaskAddRetroactionInfoHttp posts them together with the current user's id and name while
 * a progress bar shows. It then parses the JSON reply: result "1" shows the server message and
 * closes the screen, and anything else shows the message and leaves the form as typed.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.net.MyHttpHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.utils.ProgressUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 意见反馈。
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	@AbIocView(id = R.id.submit)
	private LinearLayout submit;
	@AbIocView(id = R.id.emailNo)
	private EditText emailNo;
	@AbIocView(id = R.id.feedBaceContent)
	private EditText feedBaceContent;
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_feedback);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}
	
	private void initView() {
		ll_back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			AnimationUtil.finishActivityAnimation(this);
		} else if (v == submit) {
			// The email is checked before the feedback text and each check returns early, so with
			// both fields empty only the email prompt appears.
			String emailNoStr=emailNo.getText().toString().trim();
			if(TextUtils.isEmpty(emailNoStr)){
				onlyShowToast("请输入您的邮箱号.");
				return;
			}
			
			String feedContextStr=feedBaceContent.getText().toString().trim();
			if(TextUtils.isEmpty(feedContextStr)){
				onlyShowToast("请输入您的意见反馈.");
				return;
			}
			
			// doInBackground reads index 0 as the email address and index 1 as the feedback text,
			// so this order must match.
			new MyAsyncTaskAddRetroactionInfoHttp().execute(emailNoStr,feedContextStr);
		}
	}
	
	//添加意见反馈API
	class MyAsyncTaskAddRetroactionInfoHttp extends AsyncTask<String, String, String> {				

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(FeedBackActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The user id and name come from the application's current user model at send time,
			// not from this form.
			map.put("userId",getApp().getUserModel().getUsr_UserID());//用户ID
			map.put("userName", getApp().getUserModel().getUsr_UserName());//用户名
			map.put("userEmailAddress", params[0]);///邮箱地址
			map.put("retroactionInfo", params[1]);//反馈意见
			return MyHttpHelper.doRequestForString(getApplicationContext(),
					getString(R.string.HttpAddRetroactionInfo_API),
					MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			// A null reply, invalid JSON, or a missing result or msg key all fall through to the
			// same server-error toast. Only result "1" finishes the activity.
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						onlyShowToast(obj.getString("msg"));
						AnimationUtil.finishActivityAnimation(FeedBackActivity.this);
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
	
}
