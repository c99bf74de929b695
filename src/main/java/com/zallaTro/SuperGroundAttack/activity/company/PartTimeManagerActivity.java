/*
 * Lists the logged-in company's part-time jobs in a pull-to-refresh list.
 * MyAsyncTaskGetJobListByCidHttp fetches them 20 per page. currentPage, totalPageCount and loading
 * are shared between the list's refresh and load-more callbacks and that fetch task. The callbacks
 * start a fetch only while loading is false. A page-1 reply replaces the list, and later pages
 * append to it. The header button toggles a delete mode that marks every row so its delete control
 * shows. Tapping one runs MyAsyncTaskPartTimeRemoveHttp, which on success fetches page 1 again and
 * drops that row.
 */
package com.zallaTro.SuperGroundAttack.activity.company;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.global.AbAppConfig;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.partTime.PartTimeDetailActivity;
import com.zallaTro.SuperGroundAttack.app.Constants;
import com.zallaTro.SuperGroundAttack.bean.PartTimeManagerModel;
import com.zallaTro.SuperGroundAttack.net.MyHttpHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.utils.ProgressUtil;
import com.zallaTro.SuperGroundAttack.utils.Tool;
import com.zallaTro.SuperGroundAttack.widget.listview.XListView;
import com.zallaTro.SuperGroundAttack.widget.listview.XListViewFooter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

//兼职管理
public class PartTimeManagerActivity extends BaseActivity implements
		View.OnClickListener {
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;

	@AbIocView(id = R.id.delete)
	private LinearLayout delete;

	@AbIocView(id = R.id.tv_delete)
	private TextView tv_delete;

	/**
	 * Looked up with findViewById in initXListView rather than injected, so it is null until that
	 * method runs.
	 */
	private XListView partManagerData;

	/**
	 * The adapter holds this same list, so changes here show after notifyDataSetChanged without
	 * passing a new list.
	 */
	private List<PartTimeManagerModel> ptmLists = new ArrayList<PartTimeManagerModel>();

	private Handler mHandler;

	private PartTimeManagerAdapter ptmAdapter;

	//正在加载时不重复发起请求
	public boolean loading;

	private int currentPage = 1;
	/**
	 * Set from each successful reply; load-more stops fetching once currentPage reaches it.
	 */
	private int totalPageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_company_parttimemanager);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}

	private void initView() {
		ll_back.setOnClickListener(this);
		delete.setOnClickListener(this);
		initXListView();
	}

	private void initXListView() {
		mHandler = new Handler();

		partManagerData = (XListView) findViewById(R.id.partManagerData);
		partManagerData.setPullLoadEnable(true);
		partManagerData.setPullRefreshEnable(true);

		// The footer starts hidden; doListView sets its state after each parsed reply.
		partManagerData.getmFooterView().setVisibility(View.GONE);

		ptmAdapter = new PartTimeManagerAdapter(this, ptmLists);

		partManagerData.setAdapter(ptmAdapter);
		// Arguments are page index and page size as strings, so this first fetch asks for page 1
		// with 20 rows.
		new MyAsyncTaskGetJobListByCidHttp().execute(currentPage + "", "20");// 开始

		partManagerData.setXListViewListener(new XListView.IXListViewListener() {

			public void onRefresh() {
				// Both callbacks wait Constants.XLISTVIEW_TIME before acting, and then read
				// loading on the UI thread, where the fetch task also changes it.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (!loading) {
							// Going back to page 1 makes the task's reply replace the list instead
							// of appending to it.
							currentPage = 1;
							new MyAsyncTaskGetJobListByCidHttp().execute(currentPage + "", "20");
							onLoad();
						} else {
							// The header is let go even when the refresh is refused, so a later
							// pull can refresh.
							onLoad();
						}
					}
				}, Constants.XLISTVIEW_TIME);
			}

			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (!loading) {
							// Example: with totalPageCount 3, page 2 advances to 3 and fetches it,
							// while at page 3 only a toast shows. While a fetch is running,
							// nothing happens.
							if (currentPage < totalPageCount) {
								currentPage++;
								new MyAsyncTaskGetJobListByCidHttp().execute(currentPage + "", "20");
								onLoad();
							} else {
								onlyShowToast("无更多数据加载");
							}
						}
					}
				}, Constants.XLISTVIEW_TIME);
			}
		});
		partManagerData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PartTimeManagerActivity.this, PartTimeDetailActivity.class);
				//兼职id
				String pid = ptmLists.get(position - 1).getId();
				intent.putExtra("PARTTIME_ID", pid);
				intent.putExtra("PARTTIME_TITLE", ptmLists.get(position - 1).getJobTitle());
				startActivity(intent);
				AnimationUtil.activityZoomAnimation(PartTimeManagerActivity.this);
			}
		});
	}

	private void onLoad() {
		// stop refresh Or LoadMore
		partManagerData.stopRefresh();
		partManagerData.stopLoadMore();
		partManagerData.setRefreshTime("刚刚");
	}

	private void doListView() {
		// A list taller than AbAppConfig.UI_HEIGHT puts the footer in its ready state; a shorter
		// one leaves it normal.
		if (partManagerData.getHeight() > AbAppConfig.UI_HEIGHT) {
			partManagerData.getmFooterView().setState(XListViewFooter.STATE_READY);
		} else {
			partManagerData.getmFooterView().setState(XListViewFooter.STATE_NORMAL);

		}
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			AnimationUtil.finishActivityAnimation(this);
		} else if (v == delete && ptmLists.size() > 0) {

			if (tv_delete.getText().toString().trim().equals("删除")) {
				for (int i = 0; i < ptmLists.size(); i++) {
					ptmLists.get(i).setIsDeleted("1");
				}
				ptmAdapter.notifyDataSetChanged();

				tv_delete.setText("取消");
			} else {
				for (int i = 0; i < ptmLists.size(); i++) {
					ptmLists.get(i).setIsDeleted("0");
				}
				ptmAdapter.notifyDataSetChanged();

				tv_delete.setText("删除");
			}
		}
	}

	class PartTimeManagerAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<PartTimeManagerModel> jobLists;

		public PartTimeManagerAdapter(Context context,
				List<PartTimeManagerModel> jobLists) {
			inflater = LayoutInflater.from(context);
			this.jobLists = jobLists;
		}

		@Override
		public int getCount() {
			// A null list is reported as empty.
			return jobLists == null ? 0 : jobLists.size();
		}

		@Override
		public Object getItem(int position) {
			return jobLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a view and holder are made only when none is passed in, otherwise
			// the holder is read back from the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_myapply, null);
				viewHolder.tvJobTitle = (TextView) convertView
						.findViewById(R.id.tvJobTitle);
				viewHolder.tvCreateTime = (TextView) convertView
						.findViewById(R.id.tvCreateTime);
				viewHolder.tvTreatment = (TextView) convertView
						.findViewById(R.id.tvTreatment);
				viewHolder.llDelete = (LinearLayout) convertView
						.findViewById(R.id.llDelete);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvJobTitle.setText(jobLists.get(position)
					.getJobTitle());
			viewHolder.tvCreateTime.setText(Tool
					.dataFormate(jobLists.get(position).getCreateTime()));
			viewHolder.tvTreatment.setText(jobLists.get(position)
					.getTreatment());
			// Here isDeleted only decides whether the row's delete control shows: "0" hides it and
			// any other value shows it. Every model needs a non-null value.
			if (jobLists.get(position).getIsDeleted().equals("0")) {
				viewHolder.llDelete.setVisibility(View.GONE);
			} else {
				viewHolder.llDelete.setVisibility(View.VISIBLE);
			}

			// A new listener is set on every bind, so a recycled row deletes the item at the
			// position it was last bound to.
			viewHolder.llDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 删除被点击的那一项
					removeIndex = position;
					System.out.println(removeIndex+"+_++++++++++++++++++++++");
					new MyAsyncTaskPartTimeRemoveHttp()
							.execute(jobLists.get(removeIndex).getId());
				}
			});

			return convertView;
		}

		class ViewHolder {

			private TextView tvJobTitle, tvCreateTime, tvTreatment;

			private LinearLayout llDelete;
		}

	}

	/**
	 * Written by a row's delete control just before a remove task is built, and read by that
	 * task's field initializer.
	 */
	private int removeIndex = -1;

	class MyAsyncTaskPartTimeRemoveHttp extends
			AsyncTask<String, String, String> {
		// The row this delete was started for, taken when the task is made, so a later tap or
		// redraw cannot change which row is removed.
		private PartTimeManagerModel removeModel = ptmLists.get(removeIndex);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(PartTimeManagerActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {

			HashMap<String, String> map = new HashMap<String, String>();// 使用集合给服务器传入数据
			// Only one id is sent, under the key "ids".
			map.put("ids", params[0]);

			return MyHttpHelper.doRequestForString(getApplicationContext(),
					getString(R.string.HttpPartTimeRemove_API),
					MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();

			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					// A result of "1" means success; the server's msg is shown either way.
					if (obj.getString("result").equals("1")) {
						onlyShowToast(obj.getString("msg"));
						// The page counter goes back to 1 after a delete and page 1 is requested
						// again, as a refresh does; its answer replaces the list, so the next
						// load-more asks for page 2 of what the server now holds.
						currentPage = 1;
						new MyAsyncTaskGetJobListByCidHttp().execute(currentPage + "", "20");

						if (removeIndex != -1) {
							// The row is removed by object, not by index, so it is the one
							// captured when the task was made even if the list has changed since.
							ptmLists.remove(removeModel);
						}

						ptmAdapter.notifyDataSetChanged();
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

	class MyAsyncTaskGetJobListByCidHttp extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(PartTimeManagerActivity.this);
			// loading stays true until the end of onPostExecute, and every path there clears it,
			// failures included.
			loading = true;
		}

		@Override
		protected String doInBackground(String... params) {

			HashMap<String, String> map = new HashMap<String, String>();// 使用集合给服务器传入数据
			
			// The company id sent is the logged-in user's id.
			map.put("companyId", getApp().getUserModel().getUsr_UserID());
			map.put("pageIndex", params[0]);
			map.put("pageSize", params[1]);

			return MyHttpHelper.doRequestForString(getApplicationContext(),
					getString(R.string.HttpGetJobListByCid_API),
					MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			ProgressUtil.stopProgressBar();

			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						
						totalPageCount = obj.getInt("totalPageCount");

						// Example: pages 1 and 2 of 20 rows each leave 40 rows; fetching page 1
						// again brings it back to 20.
						if (currentPage == 1) {
							ptmLists.clear();
						}

						ptmLists.addAll(getGson()
										.fromJson(
												obj.getString("data"),
												new TypeToken<List<PartTimeManagerModel>>() {
												}
														.getType()));
						// While the button reads "取消" (delete mode, as when page 1 is asked again
						// after a delete), the rows received are marked for deletion too.
						if (tv_delete.getText().toString().trim().equals("取消")) {
							for (int i = 0; i < ptmLists.size(); i++) {
								ptmLists.get(i).setIsDeleted("1");
							}
						}
					} else {
						// A non-success reply empties the list and returns to page 1, whatever
						// page was asked for.
						currentPage = 1;
						ptmLists.clear();
						onlyShowToast(obj.getString("msg"));
					}
					// Reached once the reply has parsed, for success and non-success alike, so the
					// list is redrawn and the footer updated in both cases.
					ptmAdapter.notifyDataSetChanged();
					doListView();
				} catch (Exception e) {
					e.printStackTrace();
					onlyShowToast("服务器异常.");
					// An unreadable answer steps the counter back, so the next load-more asks for
					// the same page again.
					currentPage--;
				}
			} else {
				// A null reply leaves the page counter and the list as they were.
				onlyShowToast("服务器异常.");
			}

			loading = false;
		}

	}

}
