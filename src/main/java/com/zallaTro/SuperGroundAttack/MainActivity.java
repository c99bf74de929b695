/*
 * Main screen with a bottom tab bar that swaps fragments into R.id.content, plus a badge on the
 * letter tab counting unread chat messages and notifications. onCreate sets the layout, starts the
 * update check, and may open the company edit page. It then builds the tabs in initView and
 * registers with GotyeAPI; onDestroy removes that registration. setCurTab skips the tab already
 * shown, and the letter and site tabs also check login and user type. updateUnReadTip refreshes
 * the badge on resume, on a new intent, after each tab click and on each unread push message.
 */
package com.zallaTro.SuperGroundAttack;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.activity.company.EditCompanyActivity;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.app.Constants;
import com.zallaTro.SuperGroundAttack.fragment.CompanyFragment;
import com.zallaTro.SuperGroundAttack.fragment.HomeFragment;
import com.zallaTro.SuperGroundAttack.fragment.LetterFragment;
import com.zallaTro.SuperGroundAttack.fragment.SiteFragment;
import com.zallaTro.SuperGroundAttack.fragment.UserFragment;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.utils.SpUtil;
import com.zallaTro.SuperGroundAttack.widget.BadgeView;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageStatus;
import com.gotye.api.GotyeNotify;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.NotifyListener;
import com.umeng.update.UmengUpdateAgent;

/**
 * 主界面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity implements  NotifyListener{

	//生命周期部分
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: BaseActivity.onCreate sets the app object that getApp() reads in the
		// check below.
		super.onCreate(savedInstanceState);
		
		//设置布局
		setAbContentView(R.layout.activity_main);
		//启动友盟自动更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		
		//如果是企业用户且未填写名称，跳转到编辑资料页面
		if(getApp().getUserModel() != null
				&& "0".equals(getApp().getUserModel().getUsr_UserType())
				&& TextUtils.isEmpty(getApp().getUserModel().getUsr_User_ActualName().trim())){
			// Setup continues after this start, so the main screen is still built beneath the edit
			// page.
			Intent intent = new Intent(MainActivity.this, EditCompanyActivity.class);
			startActivity(intent);
		}
		
		AbViewUtil.scaleContentView(rootView);
		// 初始化view部分
		initView();
		// Registered only after initView, so badgeView already exists when a push callback reaches
		// updateUnReadTip.
		GotyeAPI.getInstance().addListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * 销毁前替换为空布局
	 */
	protected void onDestroy() {
		// Pairs with addListener in onCreate, so the destroyed activity gets no further GotyeAPI
		// callbacks.
		GotyeAPI.getInstance().removeListener(this);
		setContentView(R.layout.xmlnull);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// The first press only sets the flag and shows a toast. A later press leaves the screen
		// and logs out of GotyeAPI.
		if (!isExit) {
			isExit = true;
			AbToastUtil.showToast(MainActivity.this, "再按一次退出程序");
		} else {
			super.onBackPressed();
			GotyeAPI.getInstance().isOnLine();
			GotyeAPI.getInstance().logout();
			
		}
	}

	 @Override
	    protected void onNewIntent(Intent intent){
	        super.onNewIntent(intent);
	        if(intent != null)
	        {
	            intent.getIntExtra("tab", -1);
	            
	            // An intent carrying notify=1 clears the status-bar notification posted with id 0.
	            if(intent.getIntExtra("notify", 0)==1)
	            {
	            	NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
	            	notificationManager.cancel(0);
	            }
	            
	            intent.getIntExtra("selection_index", -1);
	           
	        }
	         // Runs even when the intent is null.
	         updateUnReadTip();
	    }
	    
	    public void updateUnReadTip()
	    {
	        int count = GotyeAPI.getInstance().getTotalUnreadMessageCount();
	        int ncount = GotyeAPI.getInstance().getUnreadNotifyCount();
	        count += ncount;
	        	
	        // The badge is shown first, and the branches below decide its text or hide it again.
	        badgeView.show();
	        
	        // For example, 5 messages plus 3 notifications shows "8", and a total of 120 shows
	        // "99". A total of 0 or less hides the badge.
	        if (count > 0&&count<100) {
	        	
	        	badgeView.show();
	            badgeView.setText(String.valueOf(count));
	            
	        }else if(count>=100){
	        	
	        	badgeView.show();
	        	badgeView.setText("99");
	        }
	        else{
	        	
	        	badgeView.hide();
	        }
	    }
	    
	@Override
	protected void onResume() {
		super.onResume();
		updateUnReadTip();
	}
	
	//变量部分
		/**定义首页索引，其中 0表示第一个页面，1表示第二个页面**/
		int curTabIndex = -1;
		/**
		 * Each fragment is created once in doBottomFragmentExecute and reused on every switch to
		 * its tab.
		 */
		Fragment homeFragment;
		Fragment letterFragment;
		Fragment siteFragment;
		Fragment userFragment;
		Fragment companyFragment;
		//退出标记
		private Boolean isExit = false;
		//未读消息提示
		private BadgeView badgeView; 
		
		//界面布局部分
		@AbIocView(id = R.id.root)
		private LinearLayout rootView;
		
		//UI界面部分
		//tabs按钮实体
		@AbIocView(id = R.id.home_bar_layout)
		private LinearLayout homeLayout;
		@AbIocView(id = R.id.letter_bar_layout)
		private LinearLayout letterLayout;
		@AbIocView(id = R.id.site_bar_layout)
		private LinearLayout siteLayout;
		@AbIocView(id = R.id.user_center_bar_layout)
		private LinearLayout userCenterLayout;
		//tabs名目实体
		@AbIocView(id = R.id.home_icon)
		private ImageView homeIcon;
		@AbIocView(id = R.id.letter_icon)
		private ImageView letterIcon;
		@AbIocView(id = R.id.site_icon)
		private ImageView siteIcon;
		@AbIocView(id = R.id.user_center_icon)
		private ImageView userCenterIcon;
		
		/**
		 * fm is set once in doBottomFragmentExecute. ft is replaced by a new transaction on each
		 * tab switch.
		 */
		FragmentManager fm;
		FragmentTransaction ft;
		
		//功能函数部分
		/**
		 * 首页第二层菜单功能初始化
		 */
		private void initView() {
			//写入首次操作判断
			SpUtil.setStringSharedPerference( MainActivity.this, "FIRST_FLAG", "isFirst", "1");
			//初始化底部菜单
			doBottomFragmentExecute();
		}
		
		/**
		 * The fragments must exist before setCurTab, because setCurTab immediately places
		 * homeFragment into the content area.
		 */
		private void doBottomFragmentExecute() {
			//设置监听器
			homeLayout.setOnClickListener(new MyFooterMenuOnClickListenner());
			letterLayout.setOnClickListener(new MyFooterMenuOnClickListenner());
			siteLayout.setOnClickListener(new MyFooterMenuOnClickListenner());
			userCenterLayout.setOnClickListener(new MyFooterMenuOnClickListenner());
			//初始化fragment Manager
			fm = this.getFragmentManager();
			//默认访问首页
			homeFragment = new HomeFragment();
			
			//实例化fragments
			letterFragment = new LetterFragment(this);
			siteFragment = new SiteFragment();
			userFragment = new UserFragment();
			companyFragment = new CompanyFragment();
			//导入首页
			setCurTab(Constants.BAR_HOME_INDEX);
			
			//设定提示信息
			badgeView = new BadgeView(this, letterIcon); 
	        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
	        // Showing and then hiding leaves the badge hidden until updateUnReadTip sets a real
	        // count.
	        badgeView.show();
	        badgeView.hide();
			
		}
		
		/**
		 * One class serves all four tabs; it tells them apart by comparing the clicked view with
		 * each layout field.
		 */
		class MyFooterMenuOnClickListenner implements  View.OnClickListener{

			@Override
			public void onClick(View v) {
				if(v==homeLayout){
					setCurTab(Constants.BAR_HOME_INDEX);
				}else if(v == letterLayout){
					setCurTab(Constants.BAR_LETTER_INDEX);
				}else if(v==siteLayout){
					setCurTab(Constants.BAR_SITE_INDEX);
				}else if(v==userCenterLayout){
					setCurTab(Constants.BAR_USER_CENTER_INDEX);
				}
				// Runs after every click, including clicks where setCurTab refused the switch.
				updateUnReadTip();
			}
			
		}
		public void setCurTab(int index) {
			// curTabIndex starts at -1, so the first home call always goes through. The index
			// changes only when a fragment is actually shown, so a refused tab can be tapped
			// again.
			switch(index) {
				case Constants.BAR_HOME_INDEX:
					if(curTabIndex != Constants.BAR_HOME_INDEX){
						curTabIndex = Constants.BAR_HOME_INDEX;
						//先清空状态
						clearTabState();
						homeIcon.setImageResource(R.drawable.icon_home_page_s);
						//载入首页
						ft = fm.beginTransaction();
						ft.replace(R.id.content,homeFragment);
						// Each switch is added to the back stack under its own name.
						ft.addToBackStack("homeFragment");
						ft.commit();
					}
					break;
				case Constants.BAR_LETTER_INDEX:
					if(Constants.BAR_LETTER_INDEX != curTabIndex){
						// Login is checked before the user model is read, because the type check
						// below dereferences it.
						if(getApp().isLogin()){
							if(AppContext.getInstance().getUserModel().getUsr_UserType().equals("1")){
								curTabIndex = Constants.BAR_LETTER_INDEX;
								//先清空状态
								clearTabState();
								letterIcon.setImageResource(R.drawable.icon_letter_s);
								ft = fm.beginTransaction();
								ft.replace(R.id.content,letterFragment);
								ft.addToBackStack("letterFragment");
								ft.commit();
							}else{	//非个人用户
								onlyShowToast("对不起，此模块提供个人用户使用");
							}
						}else{	//未登录
							onlyShowToast("请先登录.");
							Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					}
					break;
				case Constants.BAR_SITE_INDEX:
					// This tab never changes the fragment or curTabIndex; it only shows a toast or
					// opens login.
					if(Constants.BAR_SITE_INDEX != curTabIndex){
						if(getApp().isLogin()){
							if(AppContext.getInstance().getUserModel().getUsr_UserType().equals("1")){
								//个人用户
								onlyShowToast("学校人数达到规定才会开通哦");
							}else{	//非个人用户
								onlyShowToast("对不起，此模块提供个人用户使用");
							}
						}else{	//未登录
							onlyShowToast("请先登录.");
							Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					}
					break;
				case Constants.BAR_USER_CENTER_INDEX:
					if(Constants.BAR_USER_CENTER_INDEX != curTabIndex){
						curTabIndex = Constants.BAR_USER_CENTER_INDEX;
						//先清空状态
						clearTabState();
						userCenterIcon.setImageResource(R.drawable.icon_user_s);
						ft = fm.beginTransaction();
						//根据当前用户类型切换UI
						if(getApp().isLogin()){
							// Type "0" gets the company page. Any other type, and a user who is
							// not logged in, gets the personal user page.
							if(AppContext.getInstance().getUserModel().getUsr_UserType().equals("0")){
								//企业用户
								ft.replace(R.id.content, companyFragment);
							}else{
								//个人用户
								ft.replace(R.id.content, userFragment);
							}
						}else{	//未登录
							ft.replace(R.id.content, userFragment);
						}
						ft.addToBackStack("userFragments");
						ft.commit();
					}
					break;
			}	
		}
		
		/**
		 * 使所有的首页Tabs 重置为 初始状态
		 */
		public void clearTabState() {
			homeIcon.setImageResource(R.drawable.icon_home_page_n);
			letterIcon.setImageResource(R.drawable.icon_letter_n);
			siteIcon.setImageResource(R.drawable.icon_site_n);
			userCenterIcon.setImageResource(R.drawable.icon_user_n);
		}

		@Override
		public void onReceivePushMessage(GotyeMessage message) {

			// Only unread messages trigger a refresh; other statuses leave the badge unchanged.
			if (message.getStatus() == GotyeMessageStatus.GotyeMessageStatusUnread)
			{
				updateUnReadTip();
			}
			
		}

		/**
		 * Notification callbacks are accepted but ignored here.
		 */
		@Override
		public void onReceiveNotify(GotyeNotify notify) {
			

			
		}

		@Override
		public void onFriendChanged(boolean add, GotyeUser user) {

			
		}

		@Override
		public void onNotifyStateChanged() {

			
		}

}
