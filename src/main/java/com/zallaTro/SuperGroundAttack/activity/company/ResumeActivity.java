/*
 * Shows the current company user's application records as a paged list with pull-to-refresh,
 * load-more and a delete mode. MyAsyncTaskGetReportListByCidHttp fetches a page of 20 by company
 * id and either replaces resumeLists (page 1) or appends to it. ResumeAdapter draws that same list
 * object, so each change is followed by notifyDataSetChanged. The label on tv_delete, "删除" or
 * "取消", holds the mode, and each row's isDeleted flag mirrors it ("0" normal, "1" delete mode). In
 * normal mode a row tap opens ContactInfoActivity; in delete mode it runs
 * MyAsyncTaskResumeRemoveHttp, which on success asks for page 1 again.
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
import com.zallaTro.SuperGroundAttack.activity.ContactInfoActivity;
import com.zallaTro.SuperGroundAttack.app.Constants;
import com.zallaTro.SuperGroundAttack.bean.CompanyResumeModel;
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

public class ResumeActivity extends BaseActivity implements View.OnClickListener {

    @AbIocView(id=R.id.rootView)
    private LinearLayout rootView;
    
    @AbIocView(id=R.id.ll_back)
    private LinearLayout ll_back;
    
    @AbIocView(id=R.id.tv_delete)
    private TextView tv_delete;
    
    @AbIocView(id=R.id.delete)
    private LinearLayout delete;

    
    private XListView resumeData;
    private Handler mHandler;
    private ResumeAdapter resumeAdapter;
    /**
     * The adapter is given this same list object, so the tasks and click handlers change rows by
     * mutating it and then notifying the adapter.
     */
    private List<CompanyResumeModel> resumeLists = new ArrayList<CompanyResumeModel>();
    /**
     * One-based number of the page last requested; it is raised before a load-more request is
     * sent, not after the answer.
     */
    private int currentPage=1;
    /**
     * Zero until the first successful answer, so a load-more before then always shows "无更多数据加载".
     */
    private int totalPageCount=0;
    /**
     * Stays -1 until the first tap in delete mode.
     */
    private int removeIndex=-1;
    /**
     * Set in the list task's onPreExecute and cleared in its onPostExecute; refresh and load-more
     * refuse to start while it is true.
     */
    private boolean loading=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_company_resume);
        AbViewUtil.scaleContentView(rootView);
        initView();
    }

    private void initView() {
        initXListView();
        ll_back.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    private void initXListView() {
        mHandler = new Handler();
        resumeData = (XListView) findViewById(R.id.resumeData);
        resumeData.setPullLoadEnable(true);
        resumeData.setPullRefreshEnable(true);
        // The footer starts hidden; doListView sets its state once a page has arrived.
        resumeData.getmFooterView().setVisibility(View.GONE);
        resumeAdapter = new ResumeAdapter(this, resumeLists);
        resumeData.setAdapter(resumeAdapter);
        // The first page is requested as soon as the list exists, with both arguments passed as
        // strings.
        new  MyAsyncTaskGetReportListByCidHttp().execute(currentPage+"",20+"");
        resumeData.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Each pull waits Constants.XLISTVIEW_TIME before acting.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the label is reset here, not the row flags. The list task marks
                        // rows only while the label reads "取消", so rows fetched by this refresh
                        // keep the flag value parsed from the answer.
                        tv_delete.setText("删除");
                        if(loading){
                            onlyShowToast("正在加载...");
                            // The header is let go even when the refresh is refused, so a later
                            // pull can refresh.
                            onLoad();
                        }else{
                            // The counter is reset only when the refresh really starts, so a
                            // refused refresh leaves the running request's page as it was.
                            currentPage = 1;
                            // 2.下拉刷新数据
                            new  MyAsyncTaskGetReportListByCidHttp().execute(currentPage+"",20+"");
                            // 3.最后加载完毕,需要调用此方法,否则上拉时默认不显示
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
                        //  2.重置所有条目的删除状态
                        for (int i = 0; i < resumeLists.size(); i++) {
                            resumeLists.get(i).setIsDeleted("0");
                        }
                        // As the delete button's cancel does: redraw the rows and show "删除".
                        resumeAdapter.notifyDataSetChanged();
                        tv_delete.setText("删除");
                        // 3.上拉加载数据
                        if (currentPage < totalPageCount) {
                            if(loading){
                                onlyShowToast("正在加载...");
                            }else{
                                currentPage += 1;
                                new  MyAsyncTaskGetReportListByCidHttp().execute(currentPage+"",20+"");
                                // 4.最后加载完毕,需要调用此方法,否则上拉时默认不显示
                                onLoad();
                            }
                        } else {
                            onlyShowToast("无更多数据加载");
                        }
                    }
                }, Constants.XLISTVIEW_TIME);
            }
        });
        resumeData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position 包含列表头部，故减 1
                if(resumeLists.get(position-1).getIsDeleted().equals("0")){
                        // 打开联系人信息页，传递用户ID
                        Intent intent = new Intent(ResumeActivity.this, ContactInfoActivity.class);
                        // The contact page gets the row's user id under the key "id".
                        intent.putExtra("id", resumeLists.get(position-1).getUserid());
                        System.out.println(resumeLists.get(position-1).getUserid()+"---------------");
                        startActivity(intent);
                }else{
                    // The index into resumeLists as it stands at tap time; the remove task takes the
                    // row at this index when it is made and drops that row, not the index.
                    removeIndex=position-1;
                    // 开启异步后台操作删除指定记录，传递的参数为ID
                    new  MyAsyncTaskResumeRemoveHttp().execute(resumeLists.get(removeIndex).getId());
                }
            }
        });
    }
    
    /**
     * Ends both the header and footer animations together, whichever one was active, and stamps
     * the refresh label with "刚刚".
     */
    private void onLoad() {
        resumeData.stopRefresh();
        resumeData.stopLoadMore();
        resumeData.setRefreshTime("刚刚");
    }

    /**
     * Sets the footer state from the list's height: taller than AbAppConfig.UI_HEIGHT gives
     * STATE_READY, otherwise STATE_NORMAL. It runs after each page answer that could be parsed.
     */
    private void doListView() {
        if (resumeData.getHeight() > AbAppConfig.UI_HEIGHT) {
            resumeData.getmFooterView().setState(XListViewFooter.STATE_READY);
        } else {
            resumeData.getmFooterView().setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * 事件监听处理
     * */
    @Override
    public void onClick(View v) {
        if(v==ll_back){
            AnimationUtil.finishActivityAnimation(this);
        }else if(v==delete){
            // The label text is the only record of the mode, so it is read fresh on each click and
            // compared after trimming.
            String tvDe=tv_delete.getText().toString().trim();
            if(resumeLists.size()>0){
                if(tvDe.equals("删除")){
                    // Entering delete mode flags every loaded row "1", which makes getView show
                    // each row's delete area.
                    for (int i = 0; i < resumeLists.size(); i++) {
                        resumeLists.get(i).setIsDeleted("1");
                    }
                    resumeAdapter.notifyDataSetChanged();
                    tv_delete.setText("取消");
                }else{
                    for (int i = 0; i < resumeLists.size(); i++) {
                        resumeLists.get(i).setIsDeleted("0");
                    }
                    resumeAdapter.notifyDataSetChanged();
                    tv_delete.setText("删除");
                }
            }else{
                // With no rows only the label flips, so a page that arrives while it reads "取消"
                // comes in already marked for deletion.
                if(tvDe.equals("删除")){
                    tv_delete.setText("取消");
                }else{
                    tv_delete.setText("删除");
                }
            }
            
        }
        
    }
    
    /**
     * 适配数据
     * */
    class ResumeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CompanyResumeModel> applyLists;
        
        public ResumeAdapter(Context context, List<CompanyResumeModel> applyLists) {
            this.inflater = LayoutInflater.from(context);
            this.applyLists = applyLists;
        }

        /**
         * A null list counts as zero rows. Each call also writes the count as a string into the
         * user model's ReportSum, so 45 rows store "45".
         */
        public int getCount() {
            int totalNum=0;
            if (applyLists == null) {
                totalNum= 0;
            } else {
                totalNum= applyLists.size();
            }
            getApp().getUserModel().setReportSum(totalNum+"");
            return totalNum;
        }

        public Object getItem(int position) {
            return applyLists.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled row views through the ViewHolder stored in the view's tag, so
         * findViewById runs only when a row is first inflated.
         */
        public View getView(int position, View convertView,  ViewGroup parent) {
            final ViewHolder vh;
            if(convertView==null){
                vh=new ViewHolder();
                //获得容器
                convertView=inflater.inflate(R.layout.adapter_company_resume, null);
                vh.tvJobTitle=(TextView)convertView.findViewById(R.id.tvJobTitle);
                vh.tvCreateTime=(TextView)convertView.findViewById(R.id.tvCreateTime);
                vh.tvTreatment=(TextView)convertView.findViewById(R.id.tvTreatment);
                vh.llDelete=(LinearLayout)convertView.findViewById(R.id.llDelete);
                
                convertView.setTag(vh);
            }else{
                vh=(ViewHolder)convertView.getTag();
            }
            String jobTitle=applyLists.get(position).getJobTitle();
           
            String title="";
            // A job title X and applicant name Y give 申请"X"职位--Y.
            title="申请"+"\""+jobTitle+"\"职位--"+applyLists.get(position).getUsr_User_ActualName();
            vh.tvJobTitle.setText(title);
            // The formatted creation time is put into tvTreatment.
            vh.tvTreatment.setText(Tool.dataFormate(applyLists.get(position).getCreateTime()));
            // Any flag other than "0" shows the row's delete area.
            if(applyLists.get(position).getIsDeleted().equals("0")){
                vh.llDelete.setVisibility(View.GONE);
            }else{
                vh.llDelete.setVisibility(View.VISIBLE);
            }
            
            return convertView;
        }
        
        class ViewHolder{
            private LinearLayout llDelete;
            private TextView tvJobTitle;
            private TextView tvCreateTime;
            private TextView tvTreatment;
        }
        
    }
    
    /**
     * Fetches one page (pageIndex, pageSize as strings) and merges it into resumeLists.
     */
    class MyAsyncTaskGetReportListByCidHttp extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks a request as running before the background call starts, so refresh and
            // load-more see it at once.
            loading=true;
            ProgressUtil.startProgressBar(ResumeActivity.this);
        }
        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap=new HashMap<String, String>();
            // The company id comes from the logged-in user model, and the page index and size from
            // the execute arguments.
            hashMap.put("companyId", getApp().getUserModel().getUsr_UserID());
            hashMap.put("pageIndex",params[0]);
            hashMap.put("pageSize",params[1]);
            return MyHttpHelper.doRequestForString(getApplicationContext(), getString(R.string.HttpGetReportListByCid_API), MyHttpHelper.HTTP_POST,hashMap);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading=false;
            ProgressUtil.stopProgressBar();
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only a "result" of "1" counts as success; any other value is treated as a
                    // failure reported by the server.
                    if(obj.getString("result").equals("1")){
                        totalPageCount = obj.getInt("totalPageCount");
                        // Page 1 replaces the list and later pages append, so page 2 of 20 rows
                        // turns 20 rows into 40.
                        if(currentPage==1){
                            resumeLists.clear();
                        }
                        resumeLists.addAll(getGson().fromJson(obj.getString("data"), new TypeToken<List<CompanyResumeModel>>(){}.getType()));
                        // While the button reads "取消" (delete mode, as when page 1 is asked again
                        // after a delete), the rows received are marked for deletion too.
                        if(tv_delete.getText().toString().trim().equals("取消")){
                            for(int i=0;i<resumeLists.size();i++){
                                resumeLists.get(i).setIsDeleted("1");
                            }
                        }
                    }else{
                        // On a reported failure the list is emptied and paging starts again from
                        // page 1, with the server's "msg" shown.
                        currentPage = 1;
                        resumeLists.clear();
                        onlyShowToast(obj.getString("msg"));
                    }
                    // Both the success and the failure branch redraw the list and update the
                    // footer state.
                    resumeAdapter.notifyDataSetChanged();
                    doListView();
                } catch (Exception e) {
                    e.printStackTrace();
                    onlyShowToast("服务器异常.");
                    // An unreadable answer steps the counter back, so the next load-more asks for
                    // the same page again.
                    currentPage--;
                }
            } else {
                // With no answer at all the list and page counter are left as they were.
                onlyShowToast("服务器异常.");
            }
        }
    }
    
    /**
     * Deletes one record by id and removes the row it was started for on success.
     */
    class MyAsyncTaskResumeRemoveHttp extends AsyncTask<String, String, String> {
        // Taken when the task is made, so a second tap before the reply cannot change it.
        private CompanyResumeModel removeModel=resumeLists.get(removeIndex);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressUtil.startProgressBar(ResumeActivity.this);
        }
        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap=new HashMap<String, String>();
            // The single record id is sent under the "ids" key.
            hashMap.put("ids", params[0]);
           return MyHttpHelper.doRequestForString(getApplicationContext(), getString(R.string.HttpResumeRemove_API), MyHttpHelper.HTTP_POST,hashMap);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ProgressUtil.stopProgressBar();
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only a "result" of "1" removes the row; otherwise the server's "msg" is
                    // shown and the list is left as it is.
                    if(obj.getString("result").equals("1")){
                        onlyShowToast(obj.getString("msg"));
                        // After a delete, page 1 is requested again as a refresh does; its answer
                        // replaces the list, so the next load-more fetches page 2 of what remains.
                        currentPage = 1;
                        // The reload runs asynchronously, so the local removal below is what shows
                        // until page 1 arrives and replaces the list.
                        new  MyAsyncTaskGetReportListByCidHttp().execute(currentPage+"",20+"");
                        if(removeIndex!=-1){
                            // Removal is by object and not by index, so the saved row is dropped
                            // even if rows before it have moved.
                            resumeLists.remove(removeModel);
                        }
                        // The redraw shows the list without the removed row before the reloaded
                        // page arrives.
                        resumeAdapter.notifyDataSetChanged();
                    }else{
                        onlyShowToast(obj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onlyShowToast("服务器异常.");
                }
            } else {
                // Without an answer the row stays in the list and the list is not reloaded.
                onlyShowToast("服务器异常.");
            }
        }
    }
    
}
