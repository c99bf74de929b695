/*
 * Hosts the share list screen. onCreate scales the layout, wires the back button and places a new
 * ShareListFragment into the content container. When a screen started with request code 100
 * returns, updateView asks the fragment to refresh, which is also how this class meets the
 * ShareListUpdate contract.
 */
package com.zallaTro.SuperGroundAttack.point.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.ui.fragament.ShareListFragment;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

public class ShareActivity extends BaseActivity implements ShareListUpdate{
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	
	/**
	 * Set in onCreate. updateView dereferences it, so updateView must not run before onCreate.
	 */
	ShareListFragment shareListFragment;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_taskcenter_share);
		AbViewUtil.scaleContentView(rootView);
		initView();
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		shareListFragment = ShareListFragment.newInstance();
		ft.replace(R.id.notification_content, shareListFragment).commit();
		
	}
	
	private void initView()
	{
		ll_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(ShareActivity.this);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so any result code, including a cancelled one,
		// refreshes the list.
		if (requestCode == 100)
			updateView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


public void updateView(){
	shareListFragment.updateView();
}

}
