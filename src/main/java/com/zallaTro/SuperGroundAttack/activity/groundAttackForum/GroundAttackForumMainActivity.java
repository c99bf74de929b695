/*
 * Shows a paged list of forum topics loaded from a server, keeping pinned topics in their own list
 * ahead of the ordinary ones. Every request goes through toReqFormData, which starts an AsyncTask
 * with the address filter, current page, a page size of 20 and the search key. The task's
 * onPostExecute fills or resets topicLists and topLists and then notifies the shared adapter. The
 * loading flag is set when a request starts and cleared when its reply has been handled, and it
 * blocks any new request or filter change in between. Pull-to-refresh, load-more, the nearby/all
 * toggle and search each set currentPage before calling toReqFormData.
 */
package com.zallaTro.SuperGroundAttack.activity.groundAttackForum;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.global.AbAppConfig;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.app.Constants;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.adapter.GroundAttackForumMainAdapter;
import com.zallaTro.SuperGroundAttack.bean.GetTopicListModel;
import com.zallaTro.SuperGroundAttack.net.MyHttpHelper;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.utils.ProgressUtil;
import com.zallaTro.SuperGroundAttack.widget.listview.XListView;
import com.zallaTro.SuperGroundAttack.widget.listview.XListViewFooter;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 地面攻勋论坛首页
 */
public class GroundAttackForumMainActivity extends BaseActivity {

	@AbIocView(id = R.id.tvTitle)
	private TextView tvTitle;

	@AbIocView(id = R.id.etSearch)
	private EditText etSearch;

	@AbIocView(id = R.id.forumSreach)
	private LinearLayout forumSreach;


	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;

	@AbIocView(id = R.id.toPost)
	private TextView toPost;

	@AbIocView(id = R.id.toCheckAround)
	private TextView toCheckAround;

	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	/**
	 * Ordinary topics, those whose sort is "0". Both lists are handed to the adapter when it is
	 * built, and the code only clears and appends to them before calling notifyDataSetChanged.
	 */
	private List<GetTopicListModel> topicLists = new ArrayList<GetTopicListModel>();
	/**
	 * Pinned topics, those whose sort is anything other than "0"; the click handler counts them as
	 * the rows above topicLists.
	 */
	private List<GetTopicListModel> topLists = new ArrayList<GetTopicListModel>();

	private Handler mHandler;
	private XListView forumDatas;
	/**
	 * 当前页
	 */
	private int currentPage = 1;

	/** 总页数. */
	private int totalPageCount = 0;
	private GroundAttackForumMainAdapter topicAdapter;
	/**
	 * Empty means all topics; while the nearby filter is on it holds the user's address, sent as
	 * the first request parameter.
	 */
	private String userAddressId = "";

	/**
	 * Null means no search was ever made. Once a search sets it, it stays in force for later
	 * refreshes and pages, since nothing resets it to null.
	 */
	private String queryKey = null;

	/**
	 * 0 means all topics are shown and the button offers the nearby view; 1 means the nearby
	 * filter is on.
	 */
	private int check = 0;
	/**
	 * True from onPreExecute until the end of onPostExecute, so only one page request is ever in
	 * flight.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_groundattackforum);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}

	private void initView() {
		mHandler = new Handler();
		etSearch.setVisibility(View.INVISIBLE);
		toPost.setTextColor(Color.RED);
		initXListView();
		addViewEvent();
		toReqFormData();
	}

	private void initXListView() {
		forumDatas = (XListView) findViewById(R.id.forumDatas);
		// 设置能够下拉和上拉
		forumDatas.setPullLoadEnable(true);
		forumDatas.setPullRefreshEnable(true);
		// The footer stays hidden until the first reply, when doListView sets its state.
		forumDatas.getmFooterView().setVisibility(View.GONE);
		// 设置适配器
		topicAdapter = new GroundAttackForumMainAdapter(
				GroundAttackForumMainActivity.this, topicLists, topLists);
		forumDatas.setAdapter(topicAdapter);
		forumDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String topicId = "";

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are one past the list index, and pinned rows come first. Example:
				// with 2 pinned topics, position 2 maps to topLists[1], and position 3 maps to
				// topicLists[3-1-2], which is topicLists[0].
				if (getApp().isLogin()) {
					if (position <= topLists.size()) {
						topicId = topLists.get(position - 1).getId();
					} else {
						topicId = topicLists.get(position - 1 - topLists.size()).getId();
					}
					Intent toDetail = new Intent(
							GroundAttackForumMainActivity.this,
							GroundAttackForumDetailActivity.class);
					toDetail.putExtra("TOPIC_ID", topicId);
					startActivity(toDetail);
					AnimationUtil
							.activityZoomAnimation(GroundAttackForumMainActivity.this);
				} else {
					onlyShowToast("请先登录.");
					startActivity(new Intent(GroundAttackForumMainActivity.this,
							LoginActivity.class));
					AnimationUtil
							.activityZoomAnimation(GroundAttackForumMainActivity.this);
				}
			}
		});
		forumDatas.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Refresh restarts at page 1, unless a page is still loading: then
						// toReqFormData refuses it and the page counter stays with that page. onLoad
						// stops the header and footer animation right away, without waiting for the
						// response.
						if (!loading)
							currentPage = 1;
						toReqFormData();
						onLoad();
					}
				}, Constants.XLISTVIEW_TIME);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// totalPageCount stays 0 until the first successful response, so load-more
						// does nothing until then. onLoad stops the footer on every path.
						if (currentPage < totalPageCount) {
							if (!loading) {
								currentPage = currentPage + 1;
								toReqFormData();
							}
							onLoad();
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
	 * Called right after a request is started, so the pull animations stop without waiting for the
	 * reply.
	 */
	private void onLoad() {
		forumDatas.stopRefresh();
		forumDatas.stopLoadMore();
		forumDatas.setRefreshTime("刚刚");
	}

	/**
	 * The argument order here must match the params indexes read in doInBackground. An empty or
	 * null queryKey is sent as "".
	 */
	private void toReqFormData() {
		if (loading) {
			onlyShowToast("正在加载。。。");
			return;
		}
		if (!TextUtils.isEmpty(queryKey)) {
			new MyAsyncTaskGetTopicListHttp().execute(userAddressId,
					currentPage + "", "20", queryKey);
		} else {
			new MyAsyncTaskGetTopicListHttp().execute(userAddressId,
					currentPage + "", "20", "");
		}
	}

	/**
	 * Picks the footer state by comparing the list view's height with the configured UI height.
	 */
	private void doListView() {
		if (forumDatas.getHeight() > AbAppConfig.UI_HEIGHT) {
			forumDatas.getmFooterView().setState(XListViewFooter.STATE_READY);
		} else {
			forumDatas.getmFooterView().setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void addViewEvent() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationUtil
						.finishActivityAnimation(GroundAttackForumMainActivity.this);
			}
		});
		toPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getApp().isLogin()) {
					toPost.setTextColor(Color.RED);
					toCheckAround.setTextColor(Color.BLACK);
					// Only users whose type is "1" may open the posting screen; everyone else gets
					// a toast.
					if (AppContext.getInstance().getUserModel()
							.getUsr_UserType().equals("1")) {
						startActivity(new Intent(
								GroundAttackForumMainActivity.this,
								ToPostsActivity.class));
						AnimationUtil
								.activityZoomAnimation(GroundAttackForumMainActivity.this);
					} else {
						UIHelper.ToastMessage(
								GroundAttackForumMainActivity.this,
								"对不起，此模块提供个人用户使用.");
					}
				} else {
					onlyShowToast("请先登录.");
					startActivity(new Intent(GroundAttackForumMainActivity.this,
							LoginActivity.class));
					AnimationUtil
							.activityZoomAnimation(GroundAttackForumMainActivity.this);
				}
			}
		});
		toCheckAround.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getApp().isLogin()) {
					// While a page loads the filter stays as it is, so that its reply is not taken
					// for page 1 of the other filter.
					if (loading) {
						onlyShowToast("正在加载。。。");
						return;
					}
					toPost.setTextColor(Color.BLACK);
					toCheckAround.setTextColor(Color.RED);
					/** 检查是否填写地址信息 */
					if (check == 0) {
						String address = getApp().getUserModel()
								.getUsr_address().trim();
						if (TextUtils.isEmpty(address)) {
							onlyShowToast("亲，请前往个人中心完善学校资料哟!");
							return;
						} else {
							userAddressId = address;
							toCheckAround.setText("查看全部");
							check = 1;
						}
					} else if (check == 1) {
						userAddressId = "";
						toCheckAround.setText("查看周边");
						check = 0;
					}
					// The lists are cleared before the request so the old filter's rows vanish at
					// once; with page 1 the reply also replaces them.
					currentPage = 1;
					topicLists.clear();
					topLists.clear();
					toReqFormData();

				} else {
					onlyShowToast("请先登录.");
					startActivity(new Intent(GroundAttackForumMainActivity.this,
							LoginActivity.class));
					AnimationUtil
							.activityZoomAnimation(GroundAttackForumMainActivity.this);
				}
			}
		});
		forumSreach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap reveals the search box; the next tap submits its text and hides
				// the box again.
				if (etSearch.getVisibility() == View.INVISIBLE) {
					tvTitle.setVisibility(View.INVISIBLE);
					etSearch.setVisibility(View.VISIBLE);
					etSearch.requestFocus();
				} else {
					// While a page loads the search waits, its text kept in the box.
					if (loading) {
						onlyShowToast("正在加载。。。");
						return;
					}
					queryKey = etSearch.getText().toString().trim();
					// A blank search becomes a single space, which TextUtils.isEmpty treats as
					// non-empty, so " " is sent as the key instead of "".
					if (TextUtils.isEmpty(queryKey))
						queryKey = " ";
					currentPage = 1;
					toReqFormData();
					etSearch.setText("");
					tvTitle.setVisibility(View.VISIBLE);
					etSearch.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// The lists and adapter are dropped here, after an empty layout replaces the screen.
		setContentView(R.layout.xmlnull);
		topicLists = null;
		topLists = null;
		topicAdapter = null;
		super.onDestroy();
	}

   /**
    * 异步访问网络,获取话题数据
    */
	class MyAsyncTaskGetTopicListHttp extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread inside execute(), so a toReqFormData call
			// straight after this one already sees loading as true.
			loading = true;
			ProgressUtil.startProgressBar(GroundAttackForumMainActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userAddressId", params[0]);
			paramsMap.put("pageIndex", params[1]);
			paramsMap.put("pageSize", params[2]);
			paramsMap.put("queryKey", params[3]);
			// The POST blocks this background thread; the null result it can return is handled in
			// onPostExecute.
			return MyHttpHelper.doRequestForString(
					GroundAttackForumMainActivity.this.getApplicationContext(),
					getString(R.string.HttpGetTopicList_API),
					MyHttpHelper.HTTP_POST, paramsMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					// A result of "1" is success, "0" is a failure with a message, and any other
					// value resets the list to page 1 with no rows.
					if (obj.getString("result").equals("1")) {
						totalPageCount = obj.getInt("totalPageCount");
						// Page 1 replaces both lists; later pages append to them.
						if (currentPage == 1) {
							topicLists.clear();
							topLists.clear();
						}
						List<GetTopicListModel> tempList = new ArrayList<GetTopicListModel>();
						List<GetTopicListModel> tempTopList = new ArrayList<GetTopicListModel>();
						tempList.addAll(getGson().fromJson(
								obj.getString("data"),
								new TypeToken<List<GetTopicListModel>>() {
								}.getType()));

						/**经过Base64的编码*/
						for(GetTopicListModel topic:tempList){
							String content = topic.getTopicContent();
							// Topic content arrives Base64-encoded and is decoded as UTF-8.
							// Base64.decode throws IllegalArgumentException on bad input, and the
							// outer catch then drops the whole page.
							byte[] bs = Base64.decode(content, Base64.DEFAULT);
							try {
								content = new String(bs,"utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							topic.setTopicContent(content);
						}

						// Iterating a copy allows removal from tempList without a
						// ConcurrentModificationException. Example: sorts "0","2","0" leave the
						// first and third topics in tempList and move the second to tempTopList.
						List<GetTopicListModel> copyList = new ArrayList<GetTopicListModel>(tempList);
						/** 添加置顶行 */
						for (GetTopicListModel topic : copyList) {
							if (!"0".equals(topic.getSort())) {
								tempList.remove(topic);
								tempTopList.add(topic);
							}
						}
						topicLists.addAll(tempList);
						topLists.addAll(tempTopList);
					} else if (obj.getString("result").equals("0")) {
						onlyShowToast(obj.getString("msg"));
						// A failed load-more steps the page back, so the next one asks for it again.
						if (currentPage > 1)
							currentPage--;

					} else {
						// An unknown result code empties both lists, and the adapter is notified
						// just below.
						currentPage = 1;
						topicLists.clear();
						topLists.clear();
						onlyShowToast(obj.getString("msg"));
					}
					// Runs after every result branch, but not when an exception is thrown above.
					topicAdapter.notifyDataSetChanged();
					doListView();
				} catch (Exception e) {
					e.printStackTrace();
					if (currentPage > 1)
						currentPage--;
				}
			} else {
				if (currentPage > 1)
					currentPage--;
				onlyShowToast("服务器异常.");
			}
			// Reached on every path, including a null reply and caught exceptions, so later
			// requests are never blocked for good.
			loading = false;
		}
	}
}
