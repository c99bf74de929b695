/*
 * Serves as the company user's home screen: it shows the company name and résumé count from the
 * app's login state, and lets a "companyName" intent extra override that name. It wires six views
 * to this activity as their click listener. Five of them open other company screens with a zoom
 * animation, and the certification view shows a dialog. That dialog is built once at setup and
 * reused. Clicks are told apart by comparing the clicked view by reference.
 */
package com.zallaTro.SuperGroundAttack.activity.company;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

//企业主界面
@SuppressLint("InflateParams")
public class CompanyMainActivity extends BaseActivity implements
		View.OnClickListener {
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	@AbIocView(id = R.id.PartTimeRelease)
	private RelativeLayout PartTimeRelease;

	@AbIocView(id = R.id.Resume)
	private RelativeLayout Resume;

	@AbIocView(id = R.id.PartTimeManager)
	private RelativeLayout PartTimeManager;

	@AbIocView(id = R.id.RecruitmentAgents)
	private RelativeLayout RecruitmentAgents;

	@AbIocView(id = R.id.ApplyCertification)
	private RelativeLayout ApplyCertification;

	@AbIocView(id = R.id.cv_count)
	private TextView cv_count;

	@AbIocView(id = R.id.llEditCompany)
	private LinearLayout llEditCompany;

	@AbIocView(id = R.id.companyName)
	private TextView companyName;

	/**
	 * These buttons belong to the dialog's inflated layout, not the activity layout, so
	 * initOperationDialog looks them up instead of injection.
	 */
	private Button ApplyResume, btnClose;
	private Dialog dialogApply;
	private View dialogViewApply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before rootView is scaled and before initView reads the annotated
		// view fields.
		setAbContentView(R.layout.activity_companymain);
		AbViewUtil.scaleContentView(rootView);
		initView();
	}

	private void initView() {
		// When not logged in, the name and count keep whatever the layout shows, unless the extra
		// below supplies a name.
		if (getApp().isLogin()) {
			companyName.setText(getApp().getUserModel().getUsr_User_ActualName());
			cv_count.setText("简历  " + getApp().getUserModel().getReportSum());
		}

		// 防止更新企业名字后企业主界面名字未更新
		String name = getIntent().getStringExtra("companyName");
		// A non-empty extra wins over the stored name and is written back into the user model, so
		// later reads of the model see it. A null or empty extra changes nothing.
		if (!TextUtils.isEmpty(name)) {
			companyName.setText(name);
			getApp().getUserModel().setUsr_User_ActualName(name);
		}

		PartTimeRelease.setOnClickListener(this);
		Resume.setOnClickListener(this);
		PartTimeManager.setOnClickListener(this);
		RecruitmentAgents.setOnClickListener(this);
		ApplyCertification.setOnClickListener(this);
		llEditCompany.setOnClickListener(this);

		// 申请操作框
		initOperationDialog();
	}

	/**
	 * The dialog's view and listeners are made once here; the view is attached to the dialog only
	 * in showDialogApply, and the same instances serve every show.
	 */
	private void initOperationDialog() {
		dialogViewApply = getLayoutInflater().inflate(
				R.layout.activity_companyapply_popuoperat, null);
		dialogApply = new Dialog(this, R.style.transparentFrameWindowStyle);
		ApplyResume = (Button) dialogViewApply.findViewById(R.id.ApplyResume);
		ApplyResume.setOnClickListener(this);
		btnClose = (Button) dialogViewApply.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == PartTimeRelease) {
			startActivity(new Intent(this, PartTimeReleaseActivity.class));
			AnimationUtil.activityZoomAnimation(this);
		} else if (v == Resume) {
			startActivity(new Intent(this, ResumeActivity.class));
			AnimationUtil.activityZoomAnimation(this);
		} else if (v == PartTimeManager) {
			startActivity(new Intent(this, PartTimeManagerActivity.class));
			AnimationUtil.activityZoomAnimation(this);
		} else if (v == RecruitmentAgents) {
			startActivity(new Intent(this, RecruitmentAgentsActivity.class));
			AnimationUtil.activityZoomAnimation(this);
		} else if (v == llEditCompany) {
			startActivity(new Intent(this, EditCompanyActivity.class));
			AnimationUtil.activityZoomAnimation(this);
		} else if (v == ApplyCertification) {
			 showDialogApply();
		} else if(v == ApplyResume || v == btnClose){
			dialogApply.dismiss();
		}

	}

	private void showDialogApply() {
		// The content view and window attributes are applied again on each show, before show() is
		// called.
		dialogApply.setContentView(dialogViewApply, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialogApply.getWindow();
		window.setWindowAnimations(R.style.operatPopMenu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// y equal to the display height offsets the window down by a full screen; the width is
		// stretched to the screen and the height fitted to the content.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogApply.onWindowAttributesChanged(wl);
		dialogApply.setCanceledOnTouchOutside(true);
		dialogApply.show();
	}

}
