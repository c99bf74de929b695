/*
 * Lets the user turn points into a cash withdrawal at 100 points per unit of money. The points
 * balance arrives in the intent extra "point", and the account field is prefilled from the
 * logged-in user model. toCash validates the input, converts the amount to points and calls
 * requestConsumePoint. That method disables the submit button, runs the request on a new thread
 * and reports back through a main-thread Handler: what = 1 for success, 0 for a server refusal or
 * a null result, and -1 for an AppException. On success it sets result code 20 and closes the
 * page.
 */
package com.zallaTro.SuperGroundAttack.point.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

/**
 * 积分提现：100积分 = 1元，提现到支付宝账号；成功后返回结果码 20
 */
public class CashActivity extends BaseActivity {
	@AbIocView(id = R.id.editTextAccount)
	private EditText editTextAccount;
	@AbIocView(id = R.id.editTextMoney)
	private EditText editTextMoney;
	@AbIocView(id = R.id.textViewTip)
	private TextView textViewTip;
	@AbIocView(id = R.id.submit)
	private TextView submit;
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	/**
	 * Balance passed by the caller; it is 0 when the extra is missing, and then every positive
	 * amount fails the balance check.
	 */
	private int point;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_taskcenter_point_crash);
		AbViewUtil.scaleContentView(rootView);
		point = getIntent().getIntExtra("point", 0);
		initView();
	}

	private void initView() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(CashActivity.this);
			}
		});
		editTextAccount.setText(getApp().getUserModel().getUsr_alipay_count());
		// StringUtils.convert receives the points and the rate 100 to produce the maximum amount
		// shown.
		textViewTip.setText("当前积分" + point + "，最多可提现" + StringUtils.convert(point, 100) + "元（100积分=1元）");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toCash();
			}
		});
	}

	private void toCash() {
		String account = editTextAccount.getText().toString().trim();
		String money = editTextMoney.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			onlyShowToast("请输入支付宝账号");
			return;
		}
		if (TextUtils.isEmpty(money)) {
			onlyShowToast("请输入提现金额");
			return;
		}
		int integral;
		try {
			// Converts the amount to points, rounded to the nearest point: "12.34" gives 1234 even
			// if the double product lands just below it, while "0.004" gives 0 and is rejected
			// below.
			integral = (int) Math.round(Double.parseDouble(money) * 100);
		} catch (NumberFormatException e) {
			onlyShowToast("请输入正确的提现金额");
			return;
		}
		// Only values from 1 up to point inclusive are sent, e.g. a balance of 500 accepts amounts
		// up to 5.
		if (integral <= 0) {
			onlyShowToast("提现金额须大于0");
		} else if (integral > point) {
			onlyShowToast("积分不足，最多可提现" + StringUtils.convert(point, 100) + "元");
		} else {
			// The token is passed as an empty string.
			requestConsumePoint(AppContext.getInstance().getUserId(), "", account, integral);
		}
	}

	private void requestConsumePoint(final int userId, final String token, final String account, final int integral) {
		// Disabled while the request runs, so a second tap cannot submit twice; every handler
		// branch re-enables it.
		submit.setEnabled(false);
		// Created on the main thread inside a click, so handleMessage runs there and may touch the
		// views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				submit.setEnabled(true);
				if (msg.what == 1) {
					// msg.obj holds the PointBean from result.getBean(), and its myPoint is the
					// balance the server reports.
					onlyShowToast("提现申请已提交，剩余积分" + ((GetPointReqResult.PointBean) msg.obj).myPoint);
					// Set before finishing so that the launching activity receives it.
					setResult(20);
					AnimationUtil.finishActivityAnimation(CashActivity.this);
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(CashActivity.this, (String) msg.obj);
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(CashActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Runs off the main thread because the request does blocking network I/O.
					AppContext appContext = (AppContext) getApplication();
					GetPointReqResult result = appContext.requestConsumePoint(userId, token, account, integral);
					// A null result and a non-OK result both go to what = 0 with a text message;
					// only an AppException uses -1.
					if (result != null && result.OK()) {
						msg.what = 1;
						msg.obj = result.getBean();
					} else {
						msg.what = 0;
						msg.obj = result == null ? "网络错误" : result.getErrorInfo();
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Sent on every path, so the submit button is always re-enabled.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
