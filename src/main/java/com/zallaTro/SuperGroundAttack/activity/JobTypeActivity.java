/*
 * Shows a server-supplied list of job types and returns the tapped type's name and id as the
 * activity result. initView sets the title, binds JobTypeAdapter to the shared lists and starts
 * MyAsyncTaskJobTypeHttp. That task posts an empty form to the job type endpoint. A reply whose
 * result is "1" refills lists in place, so the adapter redraws. Any other parsed reply shows the
 * server's msg, and a null reply shows a fallback toast.
 */
package com.zallaTro.SuperGroundAttack.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.partTime.PartTimeListActivity;
import com.zallaTro.SuperGroundAttack.bean.DropDownListModel;
import com.zallaTro.SuperGroundAttack.net.MyHttpHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.utils.ProgressUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JobTypeActivity extends BaseActivity implements OnClickListener {

	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	@AbIocView(id = R.id.llData)
	private ListView llData;
	@AbIocView(id = R.id.cityTitle)
	private TextView cityTitle;
	private JobTypeAdapter jobTypeAdapter;
	/**
	 * Shared by reference with jobTypeAdapter. Until onDestroy it is only cleared and refilled, so
	 * the adapter's count and rows follow it.
	 */
	private List<DropDownListModel> lists = new ArrayList<DropDownListModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_citylist);
		AbViewUtil.scaleContentView(rootView);

		initView();
	}

	private void initView() {
		cityTitle.setText("选择职位");
		ll_back.setOnClickListener(this);
		jobTypeAdapter = new JobTypeAdapter(lists);
		llData.setAdapter(jobTypeAdapter);
		// The only argument is the endpoint URL, which doInBackground reads as params[0].
		new MyAsyncTaskJobTypeHttp().execute(getString(R.string.HttpGetAllJobType_API));
		llData.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The same row supplies both values: getName becomes OFFER_NAME and getId becomes
				// OFFER_CODE.
				returnJobType(lists.get(position).getName(), lists.get(position).getId());
			}
		});
	}

	private void returnJobType(String name, String offerCode) {
		Intent intent = new Intent(JobTypeActivity.this, PartTimeListActivity.class);
		intent.putExtra("OFFER_NAME", name);
		intent.putExtra("OFFER_CODE", offerCode);
		// setResult runs before finishActivityAnimation so both extras reach the caller when the
		// activity ends.
		setResult(RESULT_OK, intent);
		AnimationUtil.finishActivityAnimation(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {

			AnimationUtil.finishActivityAnimation(this);

		}
	}

	class JobTypeAdapter extends BaseAdapter {
		private List<DropDownListModel> lists;

		public JobTypeAdapter(List<DropDownListModel> list2) {
			lists = list2;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Each row is a new TextView with 20 px padding and 18 sp text showing the item's
			// name.
			TextView tv = new TextView(JobTypeActivity.this);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(18);
			tv.setText(lists.get(position).getName());
			return tv;

		}

	}

	class MyAsyncTaskJobTypeHttp extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(JobTypeActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {

			// The endpoint needs no form fields, so an empty map is posted.
			HashMap<String, String> map = new HashMap<String, String>();
			return MyHttpHelper.doRequestForString(
					JobTypeActivity.this.getApplicationContext(), params[0], MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			if (result != null) {

				try {
					JSONObject obj = new JSONObject(result);
					// If the result, data or msg key is missing, getString throws and the catch
					// below only logs it. No toast is shown in that case.
					if (obj.getString("result").equals("1")) {
						lists.clear();
						lists.addAll(JobTypeActivity.this.getGson().fromJson(
								obj.getString("data"),
								new TypeToken<List<DropDownListModel>>() {
								}.getType()));

					} else {
						onlyShowToast(obj.getString("msg"));
					}
					// Runs after both branches, so a reply other than "1" redraws the unchanged
					// rows.
					jobTypeAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				onlyShowToast("服务器异常.");
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Swaps in the xmlnull layout and drops the adapter and list references before the base
		// class teardown.
		setContentView(R.layout.xmlnull);
		jobTypeAdapter = null;
		lists = null;
		super.onDestroy();
	}
}
