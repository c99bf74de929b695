/*
 * Shows the user's saved favourites, either part-time jobs or forum topics, in a paged list with
 * pull-to-refresh. A tab click sets infoType and resets to page 1. toReqGetCollectionData then
 * starts a fetch task that either replaces or extends applyLists, which the adapter reads
 * directly. A delete toggle flags every entry with isDeleted "1" so each row shows its delete
 * marker, and tapping a flagged row sends a removal request that refetches page 1 on success. The
 * loading flag, set when a list fetch starts and cleared when it finishes, stops list fetches from
 * overlapping.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import android.annotation.SuppressLint;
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
import com.zallaTro.SuperGroundAttack.activity.groundAttackForum.GroundAttackForumDetailActivity;
import com.zallaTro.SuperGroundAttack.activity.partTime.PartTimeDetailActivity;
import com.zallaTro.SuperGroundAttack.app.Constants;
import com.zallaTro.SuperGroundAttack.bean.MyApplyModel;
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

/**
 * 我的收藏
 */
@SuppressLint("InflateParams")
public class MyFavoritesActivity extends BaseActivity implements View.OnClickListener{
	
	@AbIocView(id=R.id.ll_back)
	private LinearLayout ll_back;	//返回
	@AbIocView(id=R.id.tv_delete)
	private TextView tv_delete;	//删除Title
	@AbIocView(id=R.id.delete)
	private LinearLayout delete;	//删除
	@AbIocView(id=R.id.partTimeList)
	private TextView partTimeList;	//兼职列表
	@AbIocView(id=R.id.postInformation)
	private TextView postInformation;// 论坛
	@AbIocView(id=R.id.rootView)
	private LinearLayout rootView;
	private Handler mHandler;
	/**
	 * Not injected like the fields above; initXListView looks it up by id.
	 */
	private XListView myFavoritesData;	//收藏兼职
	private MyApplyAdapter applyAdapter;
	/**
	 * Shared by the adapter, the item click handler and both tasks, all of which touch it on the
	 * main thread.
	 */
	private List<MyApplyModel> applyLists = new ArrayList<MyApplyModel>();
	
	/**
	 * One-based index sent as pageIndex; a failed fetch rolls it back by one so the next load-more
	 * retries the same page.
	 */
	private int currentPage = 1; 	//当前页
	/**
	 * Taken from each successful response; onLoadMore advances only while currentPage is below it.
	 */
	private int totalPageCount = 0;	//总页数
	/**
	 * Either "partTime" or "topic"; it selects both the request type and which detail screen a
	 * tapped item opens.
	 */
	private String infoType = "partTime";
	
	/**
	 * Index into applyLists of the row being removed, -1 until a row is chosen; the removal task
	 * reads it when the task is constructed.
	 */
	private int removeId = -1;
	/**
	 * True from a list fetch's onPreExecute until its onPostExecute ends.
	 */
	public boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_myfavorites);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}
	
	private void initView(){
		mHandler = new Handler();
		initXListView();
		ll_back.setOnClickListener(this);
		delete.setOnClickListener(this);
		partTimeList.setOnClickListener(this);
		postInformation.setOnClickListener(this);
		
		// First load: page 1 of part-time favourites.
		toReqGetCollectionData();
		
	}
	
	private void initXListView(){
		myFavoritesData = (XListView) findViewById(R.id.myFavoritesData);
		myFavoritesData.setPullLoadEnable(true);
		myFavoritesData.setPullRefreshEnable(true);
		myFavoritesData.getmFooterView().setVisibility(View.GONE);
		applyAdapter = new MyApplyAdapter(MyFavoritesActivity.this);
		myFavoritesData.setAdapter(applyAdapter);
		myFavoritesData.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of applyLists indexes, so position 1 maps to index
				// 0; an item flagged "0" opens its detail screen, and any other flag makes the tap
				// remove it.
				if(applyLists.get(position-1).getIsDeleted().equals("0")){
					Intent intent = null;
					if(infoType.equals("partTime")){
						intent = new Intent(MyFavoritesActivity.this, PartTimeDetailActivity.class);
						intent.putExtra("PARTTIME_ID", applyLists.get(position-1).getInfoId());
						intent.putExtra("PARTTIME_TITLE", applyLists.get(position-1).getJobTitle());
					}else if(infoType.equals("topic")){
						intent = new Intent(MyFavoritesActivity.this, GroundAttackForumDetailActivity.class);
						String topicId = applyLists.get(position-1).getInfoId();
						intent.putExtra("TOPIC_ID", topicId); //将文章ID传递给下个页面
					}
					 startActivity(intent);
				}else{
					// Must be set before the task is built, because the task's field initializer
					// uses it to capture the model.
					removeId = position-1;
					// The colType argument is passed but doInBackground reads only params[0].
					new MyAsyncTaskRemoveCollectionByIdsHttp().execute(applyLists.get(position-1).getId(), applyLists.get(position-1).getColType());
				}
				
				// Runs both after opening a detail screen and after starting a removal.
				AnimationUtil.activityZoomAnimation(MyFavoritesActivity.this);
			}});
		myFavoritesData.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Refresh returns to page 1 and leaves delete mode, so new rows arrive
						// unflagged.
						currentPage = 1;
						tv_delete.setText("删除");
						toReqGetCollectionData();
						// Called right after the asynchronous fetch starts, so the header stops
						// before the data arrives.
						onLoad();
					}
				}, Constants.XLISTVIEW_TIME);
			}

			@Override
			public void onLoadMore() {

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Load-more leaves delete mode first, clearing every flag and restoring
						// the label.
						for(int i=0;i<applyLists.size();i++){
							applyLists.get(i).setIsDeleted("0");
						}
						applyAdapter.notifyDataSetChanged();
						tv_delete.setText("删除");
						// For example, with currentPage 2 and totalPageCount 3, page 3 is fetched;
						// at 3 of 3 only the toast appears.
						if (currentPage < totalPageCount) {
							currentPage++;
							toReqGetCollectionData();
							onLoad();
						} else {
							onlyShowToast("无更多数据加载");
						}
					}
				}, Constants.XLISTVIEW_TIME);
			}

		});
	
	}
	
	/**
	 * Stops both the refresh and the load-more indicators, whichever of them triggered the load.
	 */
	private void onLoad() {
		myFavoritesData.stopRefresh();
		myFavoritesData.stopLoadMore();
		myFavoritesData.setRefreshTime("刚刚");
	}
	
	private void toReqGetCollectionData(){
		// An overlapping request is refused with a toast rather than queued, so the page or tab
		// the caller asked for is not fetched.
		if(loading){
			onlyShowToast("正在加载。。。");
		}else{
			// Page size is fixed at 20; all parameters travel as strings.
			new MyAsyncTaskGetCollectionInfoListHttp().execute(infoType,currentPage+"","20");
		}
	}
	
	
	private void doListView() {
		// The footer is set to READY when the list is taller than AbAppConfig.UI_HEIGHT, and to
		// NORMAL otherwise.
		if (myFavoritesData.getHeight() > AbAppConfig.UI_HEIGHT) {
			myFavoritesData.getmFooterView().setState(XListViewFooter.STATE_READY);
		} else {
			myFavoritesData.getmFooterView().setState(XListViewFooter.STATE_NORMAL);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == ll_back){
			AnimationUtil.finishActivityAnimation(MyFavoritesActivity.this);
		}else if(v == delete){
			// With an empty list the toggle does nothing.
			if (applyLists.size() > 0) {
				// The label text doubles as the mode state: "删除" means normal mode and "取消" means
				// delete mode.
				if(tv_delete.getText().toString().trim().equals("删除")){
					for(int i=0;i<applyLists.size();i++){
						applyLists.get(i).setIsDeleted("1");
					}
					applyAdapter.notifyDataSetChanged();
					tv_delete.setText("取消");
				}else{
					for(int i=0;i<applyLists.size();i++){
						applyLists.get(i).setIsDeleted("0");
					}
					applyAdapter.notifyDataSetChanged();
					tv_delete.setText("删除");
				}
			}
		}else if(v == partTimeList){
			// Type and page change only when no fetch is running; otherwise the call below shows
			// the busy toast and the tab stays as it was.
			if(!loading){
				currentPage = 1;
				infoType = "partTime";
			}
			toReqGetCollectionData();
		}else if(v ==postInformation){
			if(!loading){
				currentPage = 1;
				infoType = "topic";
			}
			toReqGetCollectionData();
		}
	}
	
	/**
	 * Reads the outer applyLists directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class MyApplyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyApplyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return applyLists == null ? 0 : applyLists.size();
		}

		@Override
		public Object getItem(int position) {
			return applyLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates a row only when no recycled view exists; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_myapply, null);
				holder.tvJobTitle = (TextView) convertView.findViewById(R.id.tvJobTitle);
				holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
				holder.tvTreatment = (TextView) convertView.findViewById(R.id.tvTreatment);
				holder.llDelete = (LinearLayout) convertView.findViewById(R.id.llDelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvJobTitle.setText(applyLists.get(position).getJobTitle());
			holder.tvCreateTime.setText(Tool.dataFormate(applyLists.get(position).getCreateTime()));
			holder.tvTreatment.setText(applyLists.get(position).getTreatment());
			
			// Any flag other than "0" makes the row's delete marker visible.
			if(applyLists.get(position).getIsDeleted().equals("0")){
				holder.llDelete.setVisibility(View.GONE);
			}else{
				holder.llDelete.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView tvJobTitle;	// 兼职标题
			private TextView tvCreateTime;//	报名时间
			private TextView tvTreatment; //	兼职待遇
			private LinearLayout llDelete;	//	是否删除
		}
	}
	
	class MyAsyncTaskGetCollectionInfoListHttp extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {	
			// Set before the progress bar appears, so a click during the fetch is already refused.
			loading = true;
			super.onPreExecute();
			ProgressUtil.startProgressBar(MyFavoritesActivity.this);
		}
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The user id comes from the logged-in user model held by the app object.
			map.put("userId", getApp().getUserModel().getUsr_UserID());
			map.put("infoType", params[0]);
			map.put("pageIndex", params[1]);
			map.put("pageSize", params[2]);
			return MyHttpHelper.doRequestForString(getApplicationContext(), getString(R.string.HttpGetCollectionInfoList_API), MyHttpHelper.HTTP_POST, map);
		}
		@SuppressWarnings("serial")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			if(result!=null){
				try {
					JSONObject obj = new JSONObject(result);
					// A result of "1" means success; any other value clears the list and shows the
					// server's msg.
					if(obj.getString("result").equals("1")){
						totalPageCount = obj.getInt("totalPageCount");
						// Page 1 replaces the list, and later pages are appended to it.
						if(currentPage == 1){
							applyLists.clear();
						}
						applyLists.addAll(getGson().fromJson(obj.getString("data"), new TypeToken<List<MyApplyModel>>(){}.getType()));
						if(tv_delete.getText().toString().trim().equals("取消")){	//删除状态下（如删除后重新请求第一页）新数据同样标记
							for(int i=0;i<applyLists.size();i++){
								applyLists.get(i).setIsDeleted("1");
							}
						}
					}else{
						// A failed response also resets paging, so the next load-more begins from
						// page 1.
						currentPage = 1;
						applyLists.clear();
						onlyShowToast(obj.getString("msg"));
					}
					// Runs for both the success branch and the failure branch.
					applyAdapter.notifyDataSetChanged();
					doListView();
				} catch (Exception e) {
					loading = false;
					e.printStackTrace();
					onlyShowToast("服务器异常.");
					// For example, if loading page 3 throws, currentPage drops back to 2 so
					// load-more asks for page 3 again.
					if(currentPage > 1){
						currentPage--;
					}
				}
			}else{
				onlyShowToast("服务器异常.");
				if(currentPage > 1){
					currentPage--;
				}
			}
			// Cleared on every path, including null and exception results.
			loading = false;
		}
	}
	
	
	class MyAsyncTaskRemoveCollectionByIdsHttp extends AsyncTask<String, String, String>{
		/**
		 * Captured at construction, so a list change before the response cannot alter which model
		 * is removed; removeId must be a valid index by then.
		 */
		private MyApplyModel removeModel = applyLists.get(removeId);	//本次要删除的收藏
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(MyFavoritesActivity.this);
		}
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Only the single collection id is sent, under the key "ids".
			map.put("ids", params[0]);
			return MyHttpHelper.doRequestForString(getApplicationContext(), getString(R.string.HttpRemoveCollectionByIds_API), MyHttpHelper.HTTP_POST, map);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			if(result!=null){
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.getString("result").equals("1")){
						onlyShowToast(obj.getString("msg"));
						// On success the row is removed locally by object, and then page 1 is
						// requested again; this task never sets loading, so the refetch is refused
						// only if a list fetch is already running.
						currentPage = 1;
						if(removeId !=-1){
							applyLists.remove(removeModel);
						}
						applyAdapter.notifyDataSetChanged();
						toReqGetCollectionData();
					}else{
						onlyShowToast(obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					onlyShowToast("服务器异常.");
				}
			}else{
				onlyShowToast("服务器异常.");
			}
		}
	}
	
}
