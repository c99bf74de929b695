/*
 * Takes the user through a three-step pick of province, city and area, then returns the city and
 * area names as the activity result. One ListView and ProvinceAdapter show the rows for every
 * step. A tap at the current level starts MyAsyncTaskGetPlacesHttp for the next step. The tap
 * handler and the task share the level field: 0 means provinces are shown, 1 cities and 2 areas. A
 * tap at level 2 ends the flow.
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

public class CityListActivity extends BaseActivity implements
		OnClickListener {

	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	@AbIocView(id = R.id.llData)
	private ListView llData;
	@AbIocView(id = R.id.cityTitle)
	private TextView cityTitle;
	private ProvinceAdapter pAdapter;
	/**
	 * Shared by reference with pAdapter. Each successful reply clears and refills it in place, so
	 * the same adapter serves all three levels.
	 */
	private List<DropDownListModel> lists = new ArrayList<DropDownListModel>();
	/**
	 * Set only from a successful reply, as step minus one. For example, a step 2 reply carries
	 * cities and gives level 1.
	 */
	private int level = 0;
	private String areaName;
	/**
	 * Recorded when a city is tapped, before its areas arrive. It therefore holds the last tapped
	 * city even if that area request fails.
	 */
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_citylist);
		AbViewUtil.scaleContentView(rootView);

		initView();
	}

	private void initView() {
		ll_back.setOnClickListener(this);
		pAdapter = new ProvinceAdapter(lists);
		llData.setAdapter(pAdapter);
		// The arguments are step, name and endpoint. Step "1" takes an empty name and loads every
		// province.
		new MyAsyncTaskGetPlacesHttp().execute("1", "",
				getString(R.string.HttpGetAllPrivance_API));
		llData.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// level advances only when onPostExecute replaces the rows with the next level's.
				// Until then the list keeps the previous level's rows.
				if (level == 0) {
					cityTitle.setText("求职城市");
					// The tapped province's name becomes the form parameter for step 2. The row is
					// read from lists, which still holds the provinces at this point.
					new MyAsyncTaskGetPlacesHttp().execute("2", lists
							.get(position).getName(), getString(R.string.HttpGetAllCityByPrivance_API));
				} else if (level == 1) {
					cityTitle.setText("求职 区域");
					new MyAsyncTaskGetPlacesHttp().execute("3", lists
							.get(position).getName(), getString(R.string.HttpGetAllAreaByCity_API));
					// Stored after the request is queued. The background thread reads only params,
					// so this order does not affect the request.
					cityName = lists.get(position).getName();
				} else if (level == 2) {
					cityTitle.setText("求职 省份");
					areaName = lists.get(position).getName();

					returnCityAndArea();
					// level stays at 2; the activity finishes here.
					return;
				}

			}
		});
	}

	private void returnCityAndArea() {
		Intent intent = new Intent(CityListActivity.this, PartTimeListActivity.class);
		intent.putExtra("CITY_NAME", cityName);
		// cityName was set by the level-1 tap that led to the areas shown now, so both extras
		// describe the same pick.
		intent.putExtra("AREA_NAME", areaName);
		setResult(RESULT_OK, intent);
		// setResult comes before finishActivityAnimation so the caller gets both extras when the
		// activity ends.
		AnimationUtil.finishActivityAnimation(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {

			AnimationUtil.finishActivityAnimation(this);

		}
	}

	class ProvinceAdapter extends BaseAdapter {
		private List<DropDownListModel> lists;

		public ProvinceAdapter(List<DropDownListModel> list2) {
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
			TextView tv = new TextView(CityListActivity.this);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(18);
			tv.setText(lists.get(position).getName());
			return tv;

		}

	}

	class MyAsyncTaskGetPlacesHttp extends AsyncTask<String, String, String> {
		/**
		 * Each task keeps its own copy of the step. doInBackground sets it and onPostExecute reads
		 * it to set level.
		 */
		private int step;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(CityListActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Integer.parseInt would throw on a non-numeric step, but every execute call here
			// passes "1", "2" or "3".
			step = Integer.parseInt(params[0]);
			// "1" loads all provinces and needs no parameter
			if (params[0].equals("1")) {

			} else if (params[0].equals("2")) {
				map.put("privanceName", params[1]);

			} else if (params[0].equals("3")) {
				map.put("cityName", params[1]);
			}

			// params[2] is the endpoint URL. The map holds at most one field, and none for step 1.
			return MyHttpHelper.doRequestForString(
					CityListActivity.this.getApplicationContext(), params[2], MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			if (result != null) {

				try {
					JSONObject obj = new JSONObject(result);
					// Only "1" replaces the rows and moves level to theirs. Otherwise the
					// server's msg is shown (for a reply that cannot be read, "服务器异常.") and
					// the current level stays.
					if (obj.getString("result").equals("1")) {
						lists.clear();
						lists.addAll(CityListActivity.this.getGson().fromJson(
								obj.getString("data"),
								new TypeToken<List<DropDownListModel>>() {
								}.getType()));
						// For example, a step 3 reply gives level 2, so the next tap returns the
						// result instead of loading more rows.
						level = step - 1;
					} else {
						onlyShowToast(obj.getString("msg"));
					}
					// Runs after both branches, so a reply other than "1" redraws the current rows
					// unchanged.
					pAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
					onlyShowToast("服务器异常.");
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
		pAdapter = null;
		lists = null;
		super.onDestroy();
	}
}
