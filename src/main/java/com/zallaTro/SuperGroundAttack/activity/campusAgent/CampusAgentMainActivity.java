/*
 * A paged list of campus agent products backed by an XListView with pull-to-refresh and load-more.
 * Each page comes from an AsyncTask that posts a page index and a page size of 20, then parses the
 * JSON reply into the shared agents list that the adapter displays. currentPage, totalPageCount
 * and the loading flag are shared between the list callbacks and the task, and they decide whether
 * a refresh or a load-more starts a request. Tapping a row opens CampusAgentDetailActivity with
 * that row's id.
 */
package com.zallaTro.SuperGroundAttack.activity.campusAgent;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ab.global.AbAppConfig;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.app.Constants;
import com.zallaTro.SuperGroundAttack.adapter.CampusAgentAdapter;
import com.zallaTro.SuperGroundAttack.bean.CampusAgentModel;
import com.zallaTro.SuperGroundAttack.net.MyHttpHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.utils.ProgressUtil;
import com.zallaTro.SuperGroundAttack.widget.listview.XListView;
import com.zallaTro.SuperGroundAttack.widget.listview.XListViewFooter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 描述：校园代理列表界面
 */
public class CampusAgentMainActivity extends BaseActivity {

	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	/**
	 * This field has no annotation, so it is looked up with findViewById in initXListView.
	 */
	private XListView proxyDatas;
	private CampusAgentAdapter agentAdapter;
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;// 左侧返回
	/**
	 * The same list instance is handed to the adapter and is only refilled in place with clear and
	 * addAll. That is why notifyDataSetChanged picks up new rows.
	 */
	private List<CampusAgentModel> agents = new ArrayList<CampusAgentModel>();
	private Handler mHandler;
	/**
	 * Pages are numbered from 1. Load-more advances the page, and refresh resets it to 1.
	 */
	private int currentPage = 1;// 当前页
	/**
	 * This stays 0 until the first successful reply, so a load-more before then reports no more
	 * data, because 1 < 0 is false.
	 */
	private int totalPageCount = 0;
	/**
	 * The task sets this true in onPreExecute and false in onPostExecute, and the list callbacks
	 * check it so they do not start a second request while one is running.
	 */
	public boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_campusagent);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}

	/**
	 * 描述：初始化控件.
	 */
	private void initView() {
		mHandler = new Handler();
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(CampusAgentMainActivity.this);
			}
		});
		initXListView();
		// The arguments are the page index and then the page size, both as strings, matching
		// str[0] and str[1] in doInBackground.
		new MyAsyncTaskGetListHttp().execute(String.valueOf(currentPage), "20");
	}

	private void initXListView() {
		proxyDatas = (XListView) findViewById(R.id.proxyDatas);
		proxyDatas.setPullLoadEnable(true);
		proxyDatas.setPullRefreshEnable(true);
		proxyDatas.getmFooterView().setVisibility(View.GONE);
		agentAdapter = new CampusAgentAdapter(CampusAgentMainActivity.this, agents);
		proxyDatas.setAdapter(agentAdapter);
		proxyDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CampusAgentMainActivity.this,
						CampusAgentDetailActivity.class);
				// List positions are one ahead of the agents list, so position 1 reads
				// agents.get(0).
				intent.putExtra("AGENT_ID", agents.get(position - 1).getId());
				startActivity(intent);
				AnimationUtil.activityZoomAnimation(CampusAgentMainActivity.this);
			}
		});
		proxyDatas.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The action waits Constants.XLISTVIEW_TIME. onLoad then stops the header
				// animation right after the task starts, not when the data arrives.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (loading) {
							onlyShowToast("正在加载。。。");
							onLoad();
						} else {
							// Resetting to page 1 makes onPostExecute clear the list before
							// adding, so a refresh replaces the rows instead of appending them.
							currentPage = 1;
							new MyAsyncTaskGetListHttp().execute(String.valueOf(currentPage), "20");
							onLoad();
						}
					}
				}, Constants.XLISTVIEW_TIME);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// For example, with totalPageCount 3, page 2 moves on to 3, while page 3
						// shows the no-more-data toast.
						if (currentPage < totalPageCount) {// 还有下一页
							if (loading) {
								onlyShowToast("正在加载。。。");
								onLoad();
							} else {
								// The page is advanced before the request. A response whose result
								// is not "1" resets it to 1; an unreadable response steps it back.
								currentPage++;
								new MyAsyncTaskGetListHttp().execute(String.valueOf(currentPage),
										"20");
								onLoad();
							}
						} else {
							onlyShowToast("无更多数据加载");
							onLoad();
						}
					}
				}, Constants.XLISTVIEW_TIME);
			}
		});
	}

	/**
	 * This ends both the refresh and the load-more indicators and sets the refresh label to the
	 * text for "just now".
	 */
	private void onLoad() {
		proxyDatas.stopRefresh();
		proxyDatas.stopLoadMore();
		proxyDatas.setRefreshTime("刚刚");
	}

	/**
	 * 描述：根据列表高度设置底部加载状态
	 */
	private void doListView() {
		// A list taller than AbAppConfig.UI_HEIGHT puts the footer in the ready state; otherwise
		// the footer returns to normal.
		if (proxyDatas.getHeight() > AbAppConfig.UI_HEIGHT) {
			proxyDatas.getmFooterView().setState(XListViewFooter.STATE_READY);
		} else {
			proxyDatas.getmFooterView().setState(XListViewFooter.STATE_NORMAL);
		}
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.xmlnull);
		// The list and adapter references are dropped after the content view is replaced and
		// before super.onDestroy.
		agents = null;
		agentAdapter = null;
		super.onDestroy();
	}

	/**
	 * 描述：获取校园代理列表异步类
	 */
	class MyAsyncTaskGetListHttp extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(CampusAgentMainActivity.this);
			loading = true;
		}

		@Override
		protected String doInBackground(String... str) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pageIndex", str[0]);
			map.put("pageSize", str[1]);
			// This runs off the UI thread. A null reply is handled in onPostExecute as a server
			// error, with the page left unchanged.
			return MyHttpHelper.doRequestForString(getApplicationContext(),
					getString(R.string.HttpGetList_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			loading = false;
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						// The reply must carry the keys result, totalPageCount, data (a JSON array
						// that Gson turns into CampusAgentModel items) and msg.
						totalPageCount = obj.getInt("totalPageCount");
						// Only page 1 clears the list first, so later pages append; for example,
						// two full pages hold 40 rows.
						if (currentPage == 1) {
							agents.clear();
						}
						List<CampusAgentModel> listTmp = getGson().fromJson(obj.getString("data"),
								new TypeToken<List<CampusAgentModel>>() {
								}.getType());
						agents.addAll(listTmp);
					} else {
						currentPage = 1;
						agents.clear();
						onlyShowToast(obj.getString("msg"));
					}
					agentAdapter.notifyDataSetChanged();
					doListView();
				} catch (Exception e) {
					e.printStackTrace();
					// A missing key or a Gson failure also lands here. For example, a failed page
					// 3 drops back to 2, so the next load-more asks for page 3 again.
					if (currentPage > 1) {
						currentPage--;
					}
					onlyShowToast("服务器异常.");
				}
			} else {
				onlyShowToast("服务器异常.");
			}
		}
	}
}
