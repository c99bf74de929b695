/*
 * A form where a user writes a free-text proposal for the product whose id came from the detail
 * screen. A live counter shows how many of 500 characters remain. On submit, the trimmed text is
 * posted with the user id and product id, and a reply with result "1" shows the server message and
 * closes the screen. Any other reply only shows the message, so the text can be edited and sent
 * again.
 */
package com.zallaTro.SuperGroundAttack.activity.campusAgent;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 
 * 描述：校园代理--其他代理界面
 */
public class OtherAgentsActivity extends BaseActivity {

	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back; /** 返回 */
	@AbIocView(id = R.id.tvWordLimit)
	private TextView tvWordLimit;/** 剩余字数 */
	@AbIocView(id = R.id.otherAgentsContent)
	private EditText otherAgentsContent;/**其他代理内容*/
	@AbIocView(id = R.id.submit)
	private LinearLayout submit;/**提交*/
	
	//其他变量
	private String agentId=null;/**受代理的产品id */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_tootheragents);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}

	/**
	 * 描述：初始化控件.
	 */
	private void initView(){
		// The id comes from the detail screen's AGENT_ID extra and is sent as productId.
		agentId=getIntent().getStringExtra("AGENT_ID");
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(OtherAgentsActivity.this);
			}
		});
		// The starting counter text is built by concatenation, while later updates use the
		// text_WordLimit format resource.
		tvWordLimit.setText("(还可以输入 "+500+" 字)");
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so whitespace-only input counts as empty and is
				// stopped with a toast.
				String otherAgents = otherAgentsContent.getText().toString().trim();
				if (TextUtils.isEmpty(otherAgents)) {
					onlyShowToast("请先填写您的建议.");
				} else {
					// The id goes first and the text second, which must match str[0] and str[1] in
					// doInBackground.
					new MyAsyncTaskInsertRegistHttp().execute(agentId,otherAgents);
				}
			}
		});
		otherAgentsContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count uses the raw, untrimmed length; for example, 12 characters give 500 -
				// 12 = 488.
				int strLeng = 500 - s.length();
				String tvLimit =String.format(getString(R.string.text_WordLimit), strLeng);
				tvWordLimit.setText(tvLimit);
			}
		});
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.xmlnull);
		super.onDestroy();
	}
	
	/**
	 * 描述：用户报名异步类
	 */
	class MyAsyncTaskInsertRegistHttp extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(OtherAgentsActivity.this);
		}

		@Override
		protected String doInBackground(String... str) {
			HashMap<String, String> map = new HashMap<String, String>();
			// This reads the user model from the application and relies on the login check that
			// the detail screen makes before opening this form.
			map.put("userId", getApp().getUserModel().getUsr_UserID());
			map.put("productId", str[0]);
			// The text is sent under content_other, unlike the sign-up form, which uses the key
			// content with a different API.
			map.put("content_other", str[1]);
			return MyHttpHelper.doRequestForString(getApplicationContext(),
					getString(R.string.HttpInsertRegist_Other_API),
					MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					// Only result "1" closes the screen after its message. Any other result keeps
					// the form open and shows the server's msg.
					if (obj.getString("result").equals("1")) {
						onlyShowToast(obj.getString("msg"));
						AnimationUtil.finishActivityAnimation(OtherAgentsActivity.this);
					} else {
						onlyShowToast(obj.getString("msg"));
					}
				} catch (Exception e) {
					// A malformed response is logged and shown as a server error; the text stays.
					e.printStackTrace();
					onlyShowToast("服务器异常.");
				}
			} else {
				// A null reply from the helper gets the same server-error toast, and the form
				// stays open.
				onlyShowToast("服务器异常.");
			}
		}
	}
}
