package com.zallaTro.SuperGroundAttack.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.campusAgent.CampusAgentMainActivity;
import com.zallaTro.SuperGroundAttack.activity.groundAttackForum.GroundAttackForumMainActivity;
import com.zallaTro.SuperGroundAttack.activity.partTime.PartTimeListActivity;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.widget.AutoScrollViewPager.AutoScrollViewPager;
import com.zallaTro.SuperGroundAttack.widget.AutoScrollViewPager.ImagePagerAdapter;
import com.zallaTro.SuperGroundAttack.widget.AutoScrollViewPager.ListUtils;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomeFragment extends Fragment implements View.OnClickListener{

	private AutoScrollViewPager viewPager;
	private RadioGroup radioGroup1;
	private List<Integer> imageIdList;
	private View homeView;
	private LinearLayout menuPartTime,menuTask,menuForum,menuProxy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		if (homeView == null) {
			homeView = inflater.inflate(R.layout.home_fragment, container,
					false);
		}
		return homeView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState);
		System.out.println("--HomeFragment---onActivityCreated");
		initView();
	}

	// 初始化控件
	private void initView() {
		initHomeMenuExecute();
		initISlidImages();
	}
	
	private void initHomeMenuExecute(){
		System.out.println("--HomeFragment---initHomeMenuExecute");
		menuPartTime=(LinearLayout)homeView.findViewById(R.id.menuPartTime);
		menuTask=(LinearLayout)homeView.findViewById(R.id.menuTask);
		menuForum=(LinearLayout)homeView.findViewById(R.id.menuForum);
		menuProxy=(LinearLayout)homeView.findViewById(R.id.menuProxy);
		
		menuPartTime.setOnClickListener(this);
		menuTask.setOnClickListener(this);
		menuForum.setOnClickListener(this);
		menuProxy.setOnClickListener(this);
	}

	private void initISlidImages() {
		radioGroup1 = (RadioGroup) homeView.findViewById(R.id.radioGroup1);
		viewPager = (AutoScrollViewPager) homeView
				.findViewById(R.id.view_pager);

		imageIdList = new ArrayList<Integer>();
		imageIdList.add(R.drawable.ad_01);
		imageIdList.add(R.drawable.ad_02);
		imageIdList.add(R.drawable.ad_03);
		imageIdList.add(R.drawable.ad_04);

		viewPager.setAdapter(new ImagePagerAdapter(getActivity(), imageIdList));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		radioGroup1.removeAllViews();
		
		for (int i = 0; i < ListUtils.getSize(imageIdList); i++) {
			RadioButton radioButton = new RadioButton(getActivity());
			radioButton.setId(i + 1);
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			radioButton.setPadding(10, 0, 10, 0);
			radioButton.setButtonDrawable(R.drawable.custom_radio_btn);
			radioGroup1.addView(radioButton);
		}
		viewPager.setInterval(4000);
		viewPager.startAutoScroll();
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2
				- Integer.MAX_VALUE / 2 % ListUtils.getSize(imageIdList));
	}

	// ViewPager 的PageChangeListener(页面改变的监听器)
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (imageIdList.size() > 0) {
				int index = position % ListUtils.getSize(imageIdList) + 1;
				radioGroup1.check(index);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v==menuPartTime){
			startActivity(new Intent(getActivity(),PartTimeListActivity.class));
			AnimationUtil.activityZoomAnimation(getActivity()); 
		}else if(v==menuTask){
			if (AppContext.getInstance().isLogin()) {
				if(AppContext.getInstance().getUserModel().getUsr_UserType().equals("1")){
					UIHelper.showTaskCenterActivity(getActivity());
				}else{
					UIHelper.ToastMessage(getActivity(), "对不起，此模块提供个人用户使用.");
				}
			} else {
				UIHelper.ToastMessage(getActivity(), "请先登录.");
				startActivity(new Intent(getActivity(), LoginActivity.class));
				AnimationUtil.activityZoomAnimation(getActivity()); 
			}
		}else if(v==menuForum){
			startActivity(new Intent(getActivity(),GroundAttackForumMainActivity.class));
			AnimationUtil.activityZoomAnimation(getActivity()); 
		}else if(v==menuProxy){
			startActivity(new Intent(getActivity(),CampusAgentMainActivity.class));
			AnimationUtil.activityZoomAnimation(getActivity()); 
		}
	}
}
