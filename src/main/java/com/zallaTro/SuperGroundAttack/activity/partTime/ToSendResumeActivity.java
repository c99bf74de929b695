/*
 * Collects a sign-up remark for one part-time listing and posts it to the server. onCreate binds
 * and scales the layout, then initView reads the listing id from the launching Intent and wires
 * the back and submit buttons. A non-empty remark starts MyAsyncTaskAddReportInfoHttp. That task
 * shows a progress bar, posts the current user's id and name with the remark and listing id, then
 * stops the bar and reads the JSON reply. Only a result of "1" closes the screen.
 */
package com.zallaTro.SuperGroundAttack.activity.partTime;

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
 * 发送个人简介页面。
 * 
 */
public class ToSendResumeActivity extends BaseActivity implements View.OnClickListener{
	@AbIocView(id=R.id.sendSubmit)
	private LinearLayout sendSubmit;
	@AbIocView(id=R.id.ll_back)
	private LinearLayout ll_back;
	/**
	 * Null until initView runs. It stays null if the Intent carried no PARTTIME_ID extra, and that
	 * null is then put into the request map as infoId.
	 */
	private String partTimeId=null;
	@AbIocView(id=R.id.signupContent)
	private EditText signupContent;
	@AbIocView(id=R.id.rootView)
	private LinearLayout rootView;
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_parttimedetail_tosignup);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}
	
	private void initView(){
		partTimeId=getIntent().getStringExtra("PARTTIME_ID");
		ll_back.setOnClickListener(this);
		sendSubmit.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			AnimationUtil.finishActivityAnimation(this);
		} else if(v == sendSubmit){
			// Trimming means a remark of only spaces counts as empty, so it gets the prompt toast
			// instead of a request.
			String signUpStr = signupContent.getText().toString().trim();
			if(!TextUtils.isEmpty(signUpStr)){
				// Argument order matters: doInBackground reads index 0 as the remark and index 1
				// as the listing id.
				new MyAsyncTaskAddReportInfoHttp().execute(signUpStr,partTimeId);
			}else{
				onlyShowToast("请输入报名信息备注.");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 把其内容设置为空
		setContentView(R.layout.xmlnull);
		super.onDestroy();
	}
		
	//添加个人报名信息API
	class MyAsyncTaskAddReportInfoHttp extends AsyncTask<String, String, String> {				

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(ToSendResumeActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId",getApp().getUserModel().getUsr_UserID());//用户ID
			map.put("userName", getApp().getUserModel().getUsr_UserName());//用户名
			map.put("remark", params[0]);//报名信息备注
			map.put("infoId", params[1]);//兼职信息ID
			return MyHttpHelper.doRequestForString(getApplicationContext(),
					getString(R.string.HttpAddReportInfo_API),
					MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			// A null reply, a reply that fails to parse, and a reply without the result or msg key
			// all end in the same server-error toast. Any result other than "1" shows the server's
			// msg and keeps the form open.
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						onlyShowToast(obj.getString("msg"));
						AnimationUtil.finishActivityAnimation(ToSendResumeActivity.this);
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
