/*
 * Shows the current user's applications in a pull-to-refresh list, fetched from a server 20 at a
 * time, and lets them be removed one by one. onCreate sets the layout and calls initView, which
 * requests page 1, wires the back button and a toggle that puts every row into or out of delete
 * mode by setting each model's isDeleted to "1" or "0". Tapping a row either opens a detail screen
 * chosen by colType or, in delete mode, starts a removal task whose success reloads page 1. The
 * list, adapter, currentPage, totalPageCount, removeId and loading are shared by the UI callbacks
 * and the two AsyncTasks, whose onPostExecute runs on the UI thread.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.global.AbAppConfig;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.campusAgent.CampusAgentDetailActivity;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * ## 我的简历
 */

@SuppressLint("InflateParams")
public class MyApplyActivity extends BaseActivity {

    /**
     * Created in initView and used only to delay refresh and load-more work by
     * Constants.XLISTVIEW_TIME.
     */
    private Handler mHandler; // 消息对象
    @AbIocView(id = R.id.ll_back)
    private LinearLayout ll_back;

    @AbIocView(id = R.id.rootView)
    private LinearLayout rootView;
    //列表展示简历
    private XListView myApplyData;

    @AbIocView(id = R.id.delete)
    private LinearLayout delete;
    @AbIocView(id = R.id.tv_delete)
    private TextView tv_delete;

    /**
     * The adapter holds this same list, so it must be changed in place (clear, addAll, remove) and
     * then followed by notifyDataSetChanged, never replaced.
     */
    private List<MyApplyModel> applyLists = new ArrayList<MyApplyModel>();
    private MyApplyAdapter applyAdapter;
    /**
     * One-based page index sent as pageIndex; it goes back to 1 on refresh, on a refused fetch and
     * after a successful delete.
     */
    private int currentPage = 1;
    /**
     * Taken from the last successful reply; it stays 0 until then, so load more before the first
     * page arrives only shows the no-more-data toast.
     */
    private int totalPageCount = 0;
    /**
     * Row index tapped in delete mode, -1 until the first such tap; the removal task reads it in
     * its field initializer, so it must be set before that task is constructed.
     */
    private int removeId = -1;
    /**
     * True from the fetch task's onPreExecute until its onPostExecute ends; refresh, load more and
     * the post-delete reload check it so that two fetches do not overlap.
     */
    public boolean loading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_myapply);
        AbViewUtil.scaleContentView(rootView);
        initView();
    }

    private void initView() {
        mHandler = new Handler();
        // Although this runs before initXListView creates applyAdapter, onPostExecute is delivered
        // on the UI thread after onCreate returns, so the adapter exists by then.
        new MyAsyncTaskGetReportInfoListHttp().execute(currentPage + "", "20");
        ll_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnimationUtil.finishActivityAnimation(MyApplyActivity.this);
            }
        });
        initXListView();
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button label doubles as the mode flag: "删除" means normal mode, "取消" means
                // delete mode; the fetch task also reads it.
                String tvDe = tv_delete.getText().toString().trim();
                // With rows present every row is flagged or unflagged; with an empty list only the
                // label flips, and rows fetched later are flagged in the fetch task if the label
                // reads "取消".
                if (applyLists.size() > 0) {
                    if (tvDe.equals("删除")) {
                        for (int i = 0; i < applyLists.size(); i++) {
                            applyLists.get(i).setIsDeleted("1");
                        }
                        applyAdapter.notifyDataSetChanged();
                        tv_delete.setText("取消");
                    } else {
                        for (int i = 0; i < applyLists.size(); i++) {
                            applyLists.get(i).setIsDeleted("0");
                        }
                        applyAdapter.notifyDataSetChanged();
                        tv_delete.setText("删除");
                    }

                } else {
                    if (tvDe.equals("删除")) {
                        tv_delete.setText("取消");
                    } else {
                        tv_delete.setText("删除");
                    }
                }
            }
        });

    }

    private void initXListView() {
        //列表展示简历
        myApplyData = (XListView) findViewById(R.id.myApplyData);
        myApplyData.setPullLoadEnable(true);
        myApplyData.setPullRefreshEnable(true);
        myApplyData.getmFooterView().setVisibility(View.GONE);

        applyAdapter = new MyApplyAdapter(this, applyLists);
        myApplyData.setAdapter(applyAdapter);
        myApplyData.setOnItemClickListener(new OnItemClickListener() {
            // position包含列表头，所以数据下标为position - 1
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A row flagged "0" opens its detail screen; a flagged row is removed instead.
                if (applyLists.get(position - 1).getIsDeleted()
                        .equals("0")) {
                    // "job" rows open the part-time screen with id and title; any other colType
                    // opens the agent screen with only the id.
                    if (applyLists.get(position - 1).getColType().equals("job")) {
                        Intent intent = new Intent(
                                MyApplyActivity.this,
                                PartTimeDetailActivity.class);
                        intent.putExtra(
                                "PARTTIME_ID",
                                applyLists
                                        .get(position - 1)
                                        .getInfoId());
                        intent.putExtra(
                                "PARTTIME_TITLE",
                                applyLists
                                        .get(position - 1)
                                        .getJobTitle());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(
                                MyApplyActivity.this,
                                CampusAgentDetailActivity.class);
                        intent.putExtra(
                                "AGENT_ID",
                                applyLists
                                        .get(position - 1)
                                        .getInfoId());
                        startActivity(intent);
                    }
                } else {
                    // The remove task keeps the entry at this row index when it is made, so its
                    // onPostExecute drops that entry from applyLists once the server confirms the
                    // delete, even if another row was tapped meanwhile.
                    removeId = position - 1;

                    // Id and colType are passed as params; colType picks which remove endpoint
                    // doInBackground calls.
                    new MyAsyncTaskRemoveReportInfoByIdsHttp()
                            .execute(
                                    applyLists
                                            .get(position - 1)
                                            .getId(),
                                    applyLists
                                            .get(position - 1)
                                            .getColType());
                }

                // Runs in both branches, including the delete branch, which starts no activity.
                AnimationUtil.activityZoomAnimation(MyApplyActivity.this);
            }
        });
        myApplyData.setXListViewListener(new com.zallaTro.SuperGroundAttack.widget.listview.XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 and the "删除" label are set even when a fetch is in flight and no
                        // request is sent; with the label reset, the refilled list is not marked
                        // for deletion.
                        currentPage = 1;
                        tv_delete.setText("删除");
                        if (loading) {
                            onlyShowToast("正在加载...");
                        } else {
                            new MyAsyncTaskGetReportInfoListHttp().execute(
                                    currentPage + "", "20");
                            // Stops the pull indicators right after the request starts rather than
                            // when the reply arrives.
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

                        // Leaves delete mode on every current row before the next page is
                        // requested, redrawing the rows and relabelling the button "删除".
                        for (int i = 0; i < applyLists.size(); i++) {
                            applyLists.get(i).setIsDeleted("0");
                        }
                        applyAdapter.notifyDataSetChanged();
                        tv_delete.setText("删除");
                        // For example with currentPage 2 and totalPageCount 3, page 3 is
                        // requested; at 3 of 3 only the no-more-data toast shows.
                        if (currentPage < totalPageCount) {
                            if (loading) {
                                onlyShowToast("正在加载...");
                            } else {
                                // The page number is advanced before the request is sent. If the
                                // server refuses it, onPostExecute resets it to 1; if the reply is
                                // missing or unreadable, it steps back so that page is asked again.
                                currentPage++;
                                new MyAsyncTaskGetReportInfoListHttp()
                                        .execute(currentPage + "", "20");
                                onLoad();
                            }
                        } else {
                            onlyShowToast("无更多数据加载");
                        }
                    }
                }, Constants.XLISTVIEW_TIME);
            }
        });
    }

    /**
     * 完成刷新
     */
    private void onLoad() {
        // Stops both header and footer states, whichever gesture started the load.
        myApplyData.stopRefresh();
        myApplyData.stopLoadMore();
        myApplyData.setRefreshTime("刚刚");
    }

    /**
     * 如果当前屏幕中的item小于所有的item，底部一直显示上拉加载更多
     */
    private void doListView() {
        // Compares the list's height to AbAppConfig.UI_HEIGHT: taller sets the footer to READY,
        // otherwise NORMAL; it is called after each parsed fetch reply.
        if (myApplyData.getHeight() > AbAppConfig.UI_HEIGHT) {
            myApplyData.getmFooterView().setState(XListViewFooter.STATE_READY);
        } else {
            myApplyData.getmFooterView().setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * Draws each row from the activity's shared list, showing the delete overlay for rows whose
     * isDeleted is not "0".
     */
    class MyApplyAdapter extends BaseAdapter {

        private LayoutInflater inflater; //得到一个LayoutInfalter对象用来导入布局
        private List<MyApplyModel> applyLists;

        public MyApplyAdapter(Context context,
                              List<MyApplyModel> applyLists) {
            this.inflater = LayoutInflater.from(context);
            this.applyLists = applyLists;
        }

        @Override
        public int getCount() {
            // A null list is drawn as empty rather than throwing.
            return applyLists == null ? 0 : applyLists.size();
        }

        @Override
        public Object getItem(int position) {
            return applyLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; the click handler does not use it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder so findViewById runs only when a row is first
            // inflated; inflating with a null parent is why the class suppresses InflateParams.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_myapply, null);

                holder.tvJobTitle = (TextView) convertView
                        .findViewById(R.id.tvJobTitle);
                holder.tvCreateTime = (TextView) convertView
                        .findViewById(R.id.tvCreateTime);
                holder.tvTreatment = (TextView) convertView
                        .findViewById(R.id.tvTreatment);
                holder.llDelete = (LinearLayout) convertView
                        .findViewById(R.id.llDelete);

                convertView.setTag(holder); //绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag(); //取出ViewHolder对象
            }

            holder.tvJobTitle.setText(applyLists.get(position)
                    .getJobTitle());
            holder.tvCreateTime.setText(Tool.dataFormate(applyLists
                    .get(position).getCreateTime()));
            holder.tvTreatment.setText(applyLists.get(position)
                    .getTreatment());
            // Visibility is set in both branches because a recycled row keeps the previous row's
            // overlay state.
            if (applyLists.get(position).getIsDeleted().equals("0")) {
                holder.llDelete.setVisibility(View.GONE);
            } else {
                holder.llDelete.setVisibility(View.VISIBLE);
            }


            return convertView;
        }

        class ViewHolder {
            //职位名称
            private TextView tvJobTitle;
            //创建时间
            private TextView tvCreateTime;
            //待遇
            private TextView tvTreatment;
            //删除
            private LinearLayout llDelete;
        }
    }


    /**
     * # 获取我的简历 AsyncTask方式
     */

    class MyAsyncTaskGetReportInfoListHttp extends
            AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the background request, so callbacks that run meanwhile
            // see the fetch as busy.
            loading = true;
            // 開始显示进度条
            ProgressUtil.startProgressBar(MyApplyActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> map = new HashMap<String, String>();
            // The user id comes from the app's user model; page index and size come from the
            // execute params as strings.
            map.put("userId",
                    MyApplyActivity.this.getApp().getUserModel().getUsr_UserID()); // 用户ID
            map.put("pageIndex", params[0]);
            map.put("pageSize", params[1]);

            return MyHttpHelper.doRequestForString(
                    getApplicationContext(),
                    getString(R.string.HttpGetReportInfoList_API),
                    MyHttpHelper.HTTP_POST, map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ProgressUtil.stopProgressBar();
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String resultData = obj.getString("result");

                    // Only a result of "1" counts as success; the reply's data array is read with
                    // Gson into MyApplyModel objects.
                    if (resultData.equals("1")) {
                        //总页数
                        totalPageCount = obj.getInt("totalPageCount");
                        // Page 1 replaces the list, later pages append to it.
                        if (currentPage == 1) {
                            applyLists.clear();
                        }

                        Type type = new TypeToken<List<MyApplyModel>>() {
                        }.getType();
                        List<MyApplyModel> bs = MyApplyActivity.this.getGson()
                                .fromJson(obj.getString("data"), type);
                        applyLists.addAll(bs);
                        // While the button reads "取消" (delete mode, as when page 1 is asked again
                        // after a delete), the rows received are marked for deletion too.
                        if (tv_delete.getText().toString().trim().equals("取消")) {
                            for (int i = 0; i < applyLists.size(); i++) {
                                applyLists.get(i).setIsDeleted("1");
                            }
                        }
                    } else {
                        // Any other result empties the list and resets paging, showing the
                        // server's msg.
                        currentPage = 1;
                        applyLists.clear();
                        onlyShowToast(obj.getString("msg"));
                    }
                    // 数据改变了，提示适配器更新界面
                    applyAdapter.notifyDataSetChanged();
                    doListView();
                } catch (Exception e) {
                    loading = false;
                    e.printStackTrace();
                    onlyShowToast("服务器异常.");
                    if (currentPage > 1) {
                        currentPage--;
                    }
                }

            } else {
                onlyShowToast("服务器异常.");
                if (currentPage > 1) {
                    currentPage--;
                }
            }
            // Cleared on every path, including a null reply and a caught exception.
            loading = false;
        }
    }

    /**
     * # 获取我的简历 AsyncTask方式 删除简历
     */

    class MyAsyncTaskRemoveReportInfoByIdsHttp extends
            AsyncTask<String, String, String> {
        // The entry this removal was started for.
        private MyApplyModel removeModel = applyLists.get(removeId);

        /**
         * Shows the same progress bar as the fetch task; onPostExecute stops it whatever the
         * reply.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressUtil.startProgressBar(MyApplyActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> map = new HashMap<String, String>();

            // A single id is sent under the key "ids".
            map.put("ids", params[0]);

            String resultStr = null;
            // The split on "job" matches the row click: "job" rows use the job endpoint, any other
            // colType the campus endpoint.
            if (params[1].equals("job")) {
                resultStr = MyHttpHelper.doRequestForString(
                        getApplicationContext(),
                        getString(R.string.HttpRemoveReportInfoByIds_API),
                        MyHttpHelper.HTTP_POST, map);
            } else {
                resultStr = MyHttpHelper.doRequestForString(
                        getApplicationContext(),
                        getString(R.string.HttpRemoveReportInfoByIdsCampus_API),
                        MyHttpHelper.HTTP_POST, map);
            }
            return resultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ProgressUtil.stopProgressBar();
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String resultData = obj.getString("result");

                    if (resultData.equals("1")) {
                        onlyShowToast(obj.getString("msg"));
                        // Page 1 is set first so the reload below replaces the list instead of
                        // appending.
                        currentPage = 1;
                        // removeId is -1 until a row has been tapped in delete mode. The entry
                        // this task was started for is removed, not whatever row removeId now names.
                        if (removeId != -1) {
                            // List.remove works by equals; if the entry is already gone, for
                            // example after a reload cleared the list, nothing changes.
                            applyLists.remove(removeModel);
                        }
                        // 数据改变了，提示适配器更新界面
                        applyAdapter.notifyDataSetChanged();
                        // The counter is back at 1, so page 1 is requested again as a refresh does;
                        // its answer replaces the list.
                        if (loading) {
                            // While a fetch is in flight no reload is sent; only the local removal
                            // is shown.
                            onlyShowToast("正在加载...");
                        } else {
                            new MyAsyncTaskGetReportInfoListHttp().execute(
                                    currentPage + "", "20");
                        }

                    } else {
                        // A refused delete leaves the list and page untouched and only shows the
                        // server's msg.
                        onlyShowToast(obj.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onlyShowToast("服务器异常.");
                }

            } else {
                // With no reply the row stays in the list and keeps its delete flag.
                onlyShowToast("服务器异常.");
            }
        }
    }
}
