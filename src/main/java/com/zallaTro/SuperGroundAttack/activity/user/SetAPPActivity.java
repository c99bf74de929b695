/*
 * Settings screen with two switches, for sound and for vibration on new-message notifications.
 * onCreate loads the layout, scales it and calls initView. initView restores both switches from
 * the SET_APP preferences before it attaches their listeners. Each listener writes "1" or "0"
 * under its own key, shows a toast and passes the new state to AppContext, so the stored value and
 * AppContext always change together. The back row closes the screen with AnimationUtil's closing
 * animation.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import android.annotation.TargetApi;
import android.app.Service;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.utils.SpUtil;
import com.zallaTro.SuperGroundAttack.utils.ToastHelper;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SetAPPActivity extends BaseActivity {
	
	@AbIocView(id = R.id.slideSwitch2)
	private ToggleButton soundSwitch;//声音
	@AbIocView(id = R.id.slideSwitch3)
	private ToggleButton vibrationSwitch;//震动
	// 声音 
	private AudioManager audioM;
	// 震动
	private Vibrator vibrator = null;
	
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	
      @Override
	  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The layout is set first because the lines after it use rootView and the switches,
	        // and their @AbIocView ids refer to views in this layout.
	        setAbContentView(R.layout.activity_setapp);
	        /* 自适应控件大小 */
			AbViewUtil.scaleContentView(rootView);

	        initView();

	    }

		private void initView() {
			  //获取系统声音
			audioM = (AudioManager) getSystemService(this.AUDIO_SERVICE);
			//获取震动
			vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			  
			// The switches are restored before the listeners are attached, so these setChecked
			// calls fire no listener. Opening the screen therefore shows no toast and rewrites no
			// preference.
			initToggleButton();
			
			// 声音设置
			soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// isChecked is the new state. On stores "1" under IS_AUDIO and turns on
						// AppContext's new-message sound; off stores "0" and turns it off.
						if(isChecked){
								ToastHelper.show(getApplicationContext(), "开启了声音");
								SpUtil.setStringSharedPerference(getApplicationContext(), "SET_APP", "IS_AUDIO", "1");
									  AppContext.setNewMsgNotify(true, "test");
							}else{
								ToastHelper.show(getApplicationContext(), "关闭了声音");
								SpUtil.setStringSharedPerference(getApplicationContext(), "SET_APP", "IS_AUDIO", "0");
									  AppContext.setNewMsgNotify(false, "test");
							}
				}
			});

			// 震动设置
			vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean isChecked) {
					// The same rule applies to vibration: "1" or "0" is stored under IS_VIBRATOR,
					// and AppContext.setNewMsgNotifyShake gets the matching flag.
					if(isChecked){
						ToastHelper.show(getApplicationContext(), "开启了震动");
						SpUtil.setStringSharedPerference(getApplicationContext(), "SET_APP", "IS_VIBRATOR", "1");
						  AppContext.setNewMsgNotifyShake(true, "test");
					}else{
						SpUtil.setStringSharedPerference(getApplicationContext(), "SET_APP", "IS_VIBRATOR", "0");
						ToastHelper.show(getApplicationContext(), "关闭了震动");
						  AppContext.setNewMsgNotifyShake(false, "test");
					}
				}
			});

			ll_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AnimationUtil.finishActivityAnimation(SetAPPActivity.this);
				}
			});
		}

	    /**
	    * 根据保存的设置初始化开关状态，未设置时默认开启
	    */
		private void initToggleButton(){
			// Once a value exists, only an exact "1" checks the switch. "0" or any other non-empty
			// text unchecks it, so IS_VIBRATOR = "0" leaves vibration off.
			String isVibrator = SpUtil.getStringSharedPerference(this, "SET_APP", "IS_VIBRATOR");
			if(!TextUtils.isEmpty(isVibrator)){
				if(isVibrator.equals("1")){
					vibrationSwitch.setChecked(true);
				}else{
					vibrationSwitch.setChecked(false);
				}
			}else{
				vibrationSwitch.setChecked(true);
			}
			// The sound switch follows the same rule with the IS_AUDIO key.
			String isAudio = SpUtil.getStringSharedPerference(this, "SET_APP", "IS_AUDIO");
			if(!TextUtils.isEmpty(isAudio)){
				if(isAudio.equals("1")){
					soundSwitch.setChecked(true);
				}else{
					soundSwitch.setChecked(false);
				}
			}else{
				soundSwitch.setChecked(true);
			}
		}
}
