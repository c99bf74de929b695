/*
 * Lets the user pick an area within a city given by the caller, and returns the chosen name as the
 * activity result. onCreate inflates the shared list layout. initView then wires the back button,
 * the adapter and the tap handler, and starts MyAsyncTaskGetAreasHttp. That task posts the city
 * name to the area endpoint. When the reply's result is "1", it refills the list the adapter also
 * holds, so the rows redraw in place.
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

public class AreaListActivity extends BaseActivity implements
		OnClickListener {

	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	@AbIocView(id = R.id.llData)
	private ListView llData;
	@AbIocView(id = R.id.cityTitle)
	private TextView cityTitle;
	private AreaAdapter areaAdapter;
	/**
	 * Shared by reference with areaAdapter. Until onDestroy it is only cleared and refilled, never
	 * reassigned, so the adapter always reads the current rows.
	 */
	private List<DropDownListModel> lists = new ArrayList<DropDownListModel>();
	private String cityName = null;
	private String areaName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_citylist);
		AbViewUtil.scaleContentView(rootView);

		initView();
	}

	private void initView() {
		cityTitle.setText("求职区域");
		// Read from the CITY_CODE extra and sent as the cityName form field. If the extra is
		// absent, getStringExtra gives null.
		cityName = getIntent().getStringExtra("CITY_CODE");
		ll_back.setOnClickListener(this);
		areaAdapter = new AreaAdapter(lists);
		llData.setAdapter(areaAdapter);
		new MyAsyncTaskGetAreasHttp().execute(cityName,
				getString(R.string.HttpGetAllAreaByCity_API));
		llData.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes lists directly, which works because getView draws the rows in
				// the same order as lists.
				areaName = lists.get(position).getName();

				returnArea();
			}
		});
	}

	private void returnArea() {
		// The caller only needs the AREA_NAME extra. setResult runs before finishActivityAnimation
		// so the result is in place when the activity ends.
		Intent intent = new Intent(AreaListActivity.this, PartTimeListActivity.class);
		intent.putExtra("AREA_NAME", areaName);
		setResult(RESULT_OK, intent);
		AnimationUtil.finishActivityAnimation(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {

			AnimationUtil.finishActivityAnimation(this);

		}
	}

	class AreaAdapter extends BaseAdapter {
		private List<DropDownListModel> lists;

		public AreaAdapter(List<DropDownListModel> list2) {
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
			TextView tv = new TextView(AreaListActivity.this);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(18);
			tv.setText(lists.get(position).getName());
			return tv;

		}

	}

	class MyAsyncTaskGetAreasHttp extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(AreaListActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// params[0] is the city name and params[1] the endpoint URL, in the order initView
			// passes them to execute.
			map.put("cityName", params[0]);

			return MyHttpHelper.doRequestForString(
					AreaListActivity.this.getApplicationContext(), params[1], MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			// A null reply shows the fallback toast. If the result, data or msg key is missing,
			// getString throws and the catch only logs it.
			if (result != null) {

				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						lists.clear();
						lists.addAll(AreaListActivity.this.getGson().fromJson(
								obj.getString("data"),
								new TypeToken<List<DropDownListModel>>() {
								}.getType()));

					} else {
						onlyShowToast(obj.getString("msg"));
					}
					// Runs after both branches, so a reply other than "1" still redraws the
					// unchanged rows.
					areaAdapter.notifyDataSetChanged();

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
		areaAdapter = null;
		lists = null;
		super.onDestroy();
	}
}
