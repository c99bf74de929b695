/*
 * Form for posting a forum topic. Title and content are checked locally, then
 * MyAsyncTaskAddTopicHttp posts them with the user's id, name and address id. It shows the
 * server's msg and closes the screen on success.
 */
package com.zallaTro.SuperGroundAttack.activity.groundAttackForum;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
 * 发帖
 */
public class ToPostsActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;

	@AbIocView(id = R.id.postTitle)
	private EditText postTitle;

	@AbIocView(id = R.id.postContent)
	private EditText postContent;

	@AbIocView(id = R.id.postSubmit)
	private Button postSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_groundattackforum_posts);
		AbViewUtil.scaleContentView(rootView);
		ll_back.setOnClickListener(this);
		postSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			AnimationUtil.finishActivityAnimation(ToPostsActivity.this);
		} else if (v == postSubmit) {
			// Trimmed first, so input of only spaces counts as empty and outer blanks are never
			// sent.
			String title = postTitle.getText().toString().trim();
			String content = postContent.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				onlyShowToast("请输入帖子标题.");
			} else if (TextUtils.isEmpty(content)) {
				onlyShowToast("请输入帖子内容.");
			} else {
				// Order matters: doInBackground reads the title as params[0] and the content as
				// params[1].
				new MyAsyncTaskAddTopicHttp().execute(title, content);
			}
		}
	}

	/**
	 * 发表话题
	 */
	class MyAsyncTaskAddTopicHttp extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(ToPostsActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Read with no login check here, so this screen expects a logged-in user.
			map.put("userId", getApp().getUserModel().getUsr_UserID());
			map.put("userName", getApp().getUserModel().getUsr_UserName());
			map.put("topicTitle", params[0]);
			map.put("topicContent", params[1]);
			// 话题归属用户的学校，供“查看周边”筛选
			map.put("userAddressId", getApp().getUserModel().getUsr_address());
			return MyHttpHelper.doRequestForString(getApplicationContext(),
					getString(R.string.HttpAddTopic_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			// A null result means the request failed; the form keeps what was typed.
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					onlyShowToast(obj.getString("msg"));
					// Only result "1" closes the screen; any other value keeps the text so it can
					// be edited and resent. A missing msg or result key throws JSONException,
					// which is caught and logged.
					if (obj.getString("result").equals("1")) {
						// 发表成功，返回论坛列表
						AnimationUtil.finishActivityAnimation(ToPostsActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				onlyShowToast("服务器异常.");
			}
		}
	}
}
