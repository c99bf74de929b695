/*
 * Daily sign-in screen that shows the user's points, whether today's sign-in is done, and the
 * point rules, and signs in on tap. onCreate starts requestCheckSignin, whose result reaches
 * updateView on the main thread. updateView sets the labels and only then attaches the click
 * listener. A tap either toasts that today is already done or calls requestSignin, whose result
 * goes to updatePoint. The isSignin field, written by both update methods, records the state and
 * blocks repeat requests.
 */
package com.zallaTro.SuperGroundAttack.point.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.AppException;
import com.zallaTro.SuperGroundAttack.point.bean.result.CheckSigninReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.GetPointReqResult;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

public class SigninActivity extends BaseActivity{
	
	@AbIocView(id = R.id.mypoint)
	private TextView mypoint;
	@AbIocView(id = R.id.signin)
	private TextView signin;
	@AbIocView(id = R.id.tip)
	private TextView tip;
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_taskcenter_signin);
		AbViewUtil.scaleContentView(rootView);
		initView();
		// The status check sends an empty token, while requestSignin later sends "1".
		requestCheckSignin(AppContext.getInstance().getUserId(),"");
	}
	private void initView()
	{
		ll_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(SigninActivity.this);
			}
		});
	}
	/**
	 * Becomes true once the server reports or grants today's sign-in. The click listener reads it
	 * to avoid a second request.
	 */
	private boolean isSignin=false;
	public void updateView(CheckSigninReqResult.CheckSignBean bean) {
		mypoint.setText(String.valueOf(bean.myPoint));
		// isSignin equal to 1 means already signed today. Any other value shows the sign-in label
		// with its reward.
		if(bean.isSignin==1){
			isSignin=true;
			signin.setText("今天已签");
			signin.setTextSize(18);
		}else{
			// For example, addIntegral 5 renders a two-line label: the sign-in text over a doubly
			// shrunk "+5".
			String info="签到<br><small><small>+"+String.valueOf(bean.addIntegral)+"</small></small>";
			signin.setText(Html.fromHtml(info));
			isSignin=false;
		}
		// For example, firstIntegral 10 and dayIntegral 2 put "+10" and "+2" into the rule line.
		String info="规则: 首次签到+"+String.valueOf(bean.firstIntegral)+"积分，次日后每次+"+String.valueOf(bean.dayIntegral)+"积分";
		tip.setText(Html.fromHtml(info));

		// The listener is set only after the first status result arrives, so taps before then do
		// nothing. Each updateView call replaces the previous listener.
		signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isSignin){
					UIHelper.ToastMessage(SigninActivity.this,"亲，您已经签过了，别点了，明天再来吧");
				}else{
					requestSignin(AppContext.getInstance().getUserId(),"1");
				}
				
			}
		});
	}
	/**
	 * Runs after a successful sign-in. It shows the new total, marks today as done so later taps
	 * only toast, and reports the points gained from bean.change.
	 */
	public void updatePoint(GetPointReqResult.PointBean bean) {
		mypoint.setText(String.valueOf(bean.myPoint));
		signin.setText("今天已签");
		isSignin=true;
		UIHelper.ToastMessage(SigninActivity.this, "签到增加"+String.valueOf(bean.change)+"分");
	}
	private void requestCheckSignin(int userId,String token) {

		// The Handler is built on the main thread from onCreate, so updateView runs on the UI
		// thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					CheckSigninReqResult.CheckSignBean dataBean  = (CheckSigninReqResult.CheckSignBean) msg.obj;
					updateView(dataBean);
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(SigninActivity.this, (String) msg.obj);
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(SigninActivity.this);
				}
			}
		};

	new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext appContext = (AppContext) getApplication();
					CheckSigninReqResult checkSigninReqResult=appContext.requestCheckSignIn(userId,token);

				if (checkSigninReqResult != null && checkSigninReqResult.OK()) {
						msg.what = 1;
						msg.obj = checkSigninReqResult.getBean();
						
					} else {
						msg.what = 0;
						// A null result gets a fixed network-error text; a result that is not OK
						// shows the server's error info.
						msg.obj = checkSigninReqResult == null ? "网络错误" : checkSigninReqResult.getErrorInfo();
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
	private void requestSignin(int userId,String token) {

		// Uses the same 1/0/-1 message codes as requestCheckSignin, but success goes to
		// updatePoint instead of updateView.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					GetPointReqResult.PointBean dataBean  = (GetPointReqResult.PointBean) msg.obj;
					updatePoint(dataBean);
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(SigninActivity.this, (String) msg.obj);
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(SigninActivity.this);
				}
			}
		};

	new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext appContext = (AppContext) getApplication();
					GetPointReqResult signResult=appContext.requestToSignIn(userId,token);

				if (signResult != null && signResult.OK()) {
						msg.what = 1;
						msg.obj = signResult.getBean();
						
					} else {
						msg.what = 0;
						msg.obj = signResult == null ? "网络错误" : signResult.getErrorInfo();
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
}
