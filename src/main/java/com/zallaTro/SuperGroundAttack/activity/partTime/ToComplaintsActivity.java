/*
 * Lets the user send a complaint about one part-time job, whose id arrives in the "PARTTIME_ID"
 * extra. The "COMPLAINTS_TYPE" extra can pre-fill a preset reason, and a counter shows how many of
 * 150 characters remain. Submitting POSTs the trimmed text with the current user's id and name. A
 * reply with result "1" closes the screen; any other reply shows the server message and keeps the
 * form open.
 */
package com.zallaTro.SuperGroundAttack.activity.partTime;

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
 * @Description: 举报
 * @FileName: ToComplaintsActivity.java
 */
public class ToComplaintsActivity extends BaseActivity implements View.OnClickListener
{
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	@AbIocView(id = R.id.submit)
	private LinearLayout submit;

	@AbIocView(id = R.id.complaintsContent)
	private EditText complaintsContent;
	@AbIocView(id = R.id.tvWordLimit)
	private TextView tvWordLimit;
	
	private String partTimeId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_parttimedetail_tocomplaints);
		AbViewUtil.scaleContentView(rootView);

		initView();
	}

	private void initView()
	{
		partTimeId = getIntent().getStringExtra("PARTTIME_ID");
		
		// The default of 0 matches no case, so the field keeps its layout state. Case 3 sets only
		// a hint and leaves the text empty.
		int type = getIntent().getIntExtra("COMPLAINTS_TYPE", 0);
		
		submit.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		
		switch (type)
		{
		case 1:
			complaintsContent.setText("该兼职已过期/已招满。");
			break;
		case 2:
			complaintsContent.setText("该兼职信息是虚假无效的。");
			break;
		case 3:
			complaintsContent.setHint("请输入其他投诉理由。");
			break;
		}

		// The first count is computed here because the watcher is attached afterwards and does not
		// fire for the preset text. For example, a 10-character preset shows 140.
		int len = 150 - complaintsContent.getText().toString().length();
		tvWordLimit.setText("(还可以输入" + len + " 字)");

		// This puts the cursor after any preset reason, so typing appends to it.
		complaintsContent.setSelection(complaintsContent.getText().toString().length());
		complaintsContent.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void afterTextChanged(Editable s)
			{
				int strLeng = 150 - s.length();
				// Later updates use the R.string.text_WordLimit format with the remaining count,
				// in place of the literal used for the first display.
				String tvLimit = String.format(getString(R.string.text_WordLimit), strLeng);
				tvWordLimit.setText(tvLimit);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v == ll_back)
		{
			AnimationUtil.finishActivityAnimation(ToComplaintsActivity.this);
		} else if (v == submit)
		{
			String complaintsStr  =complaintsContent.getText().toString().trim();
			
			// Text that is empty after trimming is not sent; the user is asked to enter content
			// instead.
			if (!TextUtils.isEmpty(complaintsStr))
			{
				// 新增投诉意见
				new MyAsyncTaskAddComplaintInfoHttp().execute(complaintsStr,partTimeId);
			}
			else
			{
				onlyShowToast("请输入投诉的内容.");
			}
		}
	}
	
	/**
	 * 新增投诉意见
	 * 
	 */
	class MyAsyncTaskAddComplaintInfoHttp extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			ProgressUtil.startProgressBar(ToComplaintsActivity.this);
		}

		@Override
		protected String doInBackground(String... params)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			// This reads the logged-in user model from the app object for the id and name sent
			// with the complaint.
			map.put("userId", getApp().getUserModel().getUsr_UserID());
			map.put("userName", getApp().getUserModel().getUsr_UserName());
			map.put("complaintInfo", params[0]);
			map.put("infoId", params[1]); // 兼职ID
			return MyHttpHelper.doRequestForString(getApplicationContext(),
					getString(R.string.HttpAddComplaintInfo_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			if (result != null)
			{
				try
				{
					JSONObject obj = new JSONObject(result);
					// Only result "1" finishes the activity; any other value shows the server
					// message and leaves the text in place for another try.
					if (obj.getString("result").equals("1"))
					{
						// 提交成功
						onlyShowToast(obj.getString("msg"));
						AnimationUtil.finishActivityAnimation(ToComplaintsActivity.this);
					} else
					{
						onlyShowToast(obj.getString("msg"));
					}

				} catch (Exception e)
				{
					e.printStackTrace();
					onlyShowToast("服务器异常.");
				}

			} else
			{
				onlyShowToast("服务器异常.");
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// 清空加载的视图
		setContentView(R.layout.xmlnull);
		super.onDestroy();
	}
	
}
