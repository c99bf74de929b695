/*
 * Shows the user's point balance and its money equivalent, fetching them again on every resume and
 * whenever a child screen returns result code 20. requestMyPoint runs the query on a plain
 * background thread and posts a Message to a Handler created on the main thread. The message's
 * what code selects the outcome: 1 carries a PointBean, 0 carries error text and -1 carries an
 * AppException. The withdraw button passes the most recently loaded point value to the cash
 * screen, but only when the user has an Alipay account set.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.AppException;
import com.zallaTro.SuperGroundAttack.point.bean.result.GetPointReqResult;
import com.zallaTro.SuperGroundAttack.point.utils.StringUtils;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

public class MyPointsActivity extends BaseActivity {
	
	@AbIocView(id=R.id.ll_back)
	private LinearLayout ll_back;	//返回
	@AbIocView(id=R.id.crash)
	private TextView crash;	//提现
	@AbIocView(id=R.id.myPoint)
	private TextView myPoint;
	@AbIocView(id=R.id.myMoney)
	private TextView myMoney;
	@AbIocView(id=R.id.rootView)
	private LinearLayout rootView;
	
	/**
	 * Last loaded balance, 0 until the first successful response; the withdraw button sends it to
	 * the cash screen.
	 */
	private int point = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_mypoints);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 根据用户id获得用户积分
		requestMyPoint(AppContext.getInstance().getUserId(), "");
	}
	
	private void initView(){
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(MyPointsActivity.this);
			}
		});
		crash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String alipay = getApp().getUserModel().getUsr_alipay_count();
				// An empty account or "0" counts as not set.
				if(TextUtils.isEmpty(alipay)||"0".equals(alipay)){
					onlyShowToast("对不起，请先完善支付宝账号信息");
				}else{
					// 跳转提现
					UIHelper.showCashActivity(MyPointsActivity.this, point);
				}
			}
		});
		
	}
	/**
	 * 请求用户的积分
	 */
	private void requestMyPoint(final int userId, final String token) {
		/**
		 * 请求线程的handler
		 */
		final Handler handler = new Handler() {
			// The handler is built on the main thread, so this runs there and may update views.
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// 获取用户信息bean
					GetPointReqResult.PointBean dataBean = (GetPointReqResult.PointBean) msg.obj;
					updateView(dataBean);
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(MyPointsActivity.this, (String) msg.obj);
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(MyPointsActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				GetPointReqResult result = null;
				try {
					AppContext appContext = (AppContext) getApplication();
					result = appContext.requestQueryPoint(userId, token);
					// A null result turns into the text "网络错误"; otherwise the server's error info
					// is shown.
					if (result == null || !result.OK()) {
						msg.what = 0;
						msg.obj = result == null ? "网络错误" : result.getErrorInfo();
					}else{
						msg.what = 1;
						msg.obj = result.getBean();
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	protected void updateView(GetPointReqResult.PointBean bean){
		// Kept so a later withdraw uses the value shown on screen.
		point = bean.myPoint;
		myPoint.setText(String.valueOf(bean.myPoint));
		// 转换为 元 ，除以100
		double money = StringUtils.convert(bean.myPoint, 100);
		myMoney.setText(String.valueOf(money));
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; the request code is ignored.
		if(20 == resultCode){
			// 更新信息情况进行更新,重新获得用户积分情况
			requestMyPoint(AppContext.getInstance().getUserId(), "");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
