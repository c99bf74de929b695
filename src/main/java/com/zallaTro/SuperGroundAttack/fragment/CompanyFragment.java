package com.zallaTro.SuperGroundAttack.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.company.EditCompanyActivity;
import com.zallaTro.SuperGroundAttack.activity.company.PartTimeManagerActivity;
import com.zallaTro.SuperGroundAttack.activity.company.PartTimeReleaseActivity;
import com.zallaTro.SuperGroundAttack.activity.company.RecruitmentAgentsActivity;
import com.zallaTro.SuperGroundAttack.activity.company.ResumeActivity;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.gotye.api.GotyeAPI;

public class CompanyFragment extends Fragment implements View.OnClickListener {

	private View userView;
	private RelativeLayout RecruitmentAgents;
	private RelativeLayout PartTimeRelease;
	private RelativeLayout ApplyCertification;
	private RelativeLayout Resume;
	private RelativeLayout PartTimeManager;
	private LinearLayout llEditCompany;

	private TextView tvLogin;
	private LinearLayout toLogin;

	private Dialog dialogApply;
	private Button ApplyResume;
	private Button btnClose;
	private View dialogViewApply;
	private TextView companyName;

	private TextView cv_count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (userView == null) {
			userView = inflater.inflate(R.layout.company_fragment, container,
					false);
		}
		return userView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	// 初始化控件
	private void initView() {
		tvLogin = (TextView) userView.findViewById(R.id.tvLogin);
		companyName = (TextView) userView.findViewById(R.id.companyName);
		cv_count = (TextView) userView.findViewById(R.id.cv_count);
		toLogin = (LinearLayout) userView.findViewById(R.id.toLogin);
		llEditCompany = (LinearLayout) userView.findViewById(R.id.llEditCompany);
		RecruitmentAgents = (RelativeLayout) userView
				.findViewById(R.id.RecruitmentAgents);
		ApplyCertification = (RelativeLayout) userView
				.findViewById(R.id.ApplyCertification);
		PartTimeManager = (RelativeLayout) userView
				.findViewById(R.id.PartTimeManager);
		Resume = (RelativeLayout) userView.findViewById(R.id.Resume);
		PartTimeRelease = (RelativeLayout) userView
				.findViewById(R.id.PartTimeRelease);

		tvLogin.setText("退出");
		addMenuEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (((BaseActivity) getActivity()).getApp().isLogin()) {
			companyName.setText(((BaseActivity) getActivity()).getApp()
					.getUserModel().getUsr_User_ActualName());
			cv_count.setText("简历  " +((BaseActivity) getActivity()).getApp()
					.getUserModel().getReportSum());
		}
	}

	private void addMenuEvent() {
		toLogin.setOnClickListener(this);
		llEditCompany.setOnClickListener(this);
		RecruitmentAgents.setOnClickListener(this);
		ApplyCertification.setOnClickListener(this);
		Resume.setOnClickListener(this);
		PartTimeManager.setOnClickListener(this);
		PartTimeRelease.setOnClickListener(this);

		initOperationDialog();
	}

	private void initOperationDialog() {
		// 申请认证
		dialogViewApply = getActivity().getLayoutInflater().inflate(
				R.layout.activity_companyapply_popuoperat, null);
		dialogApply = new Dialog(getActivity(),
				R.style.transparentFrameWindowStyle);
		ApplyResume = (Button) dialogViewApply.findViewById(R.id.ApplyResume);
		ApplyResume.setOnClickListener(this);
		btnClose = (Button) dialogViewApply.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == toLogin) {

			UIHelper.ToastMessage(getActivity(), "退出成功.");
			((BaseActivity) getActivity()).getApp().setUserModel(null);
			startActivity(new Intent(getActivity(), LoginActivity.class));
			GotyeAPI.getInstance().isOnLine();
			GotyeAPI.getInstance().logout();
			AnimationUtil.finishActivityAnimation(getActivity());
		} else if (v == PartTimeRelease) {
			startActivity(new Intent(getActivity(),
					PartTimeReleaseActivity.class));
			AnimationUtil.activityZoomAnimation(getActivity());
		} else if (v == Resume) {
			startActivity(new Intent(getActivity(), ResumeActivity.class));
			AnimationUtil.activityZoomAnimation(getActivity());
		}else if (v == PartTimeManager) {
			startActivity(new Intent(getActivity(),
					PartTimeManagerActivity.class));
			AnimationUtil.activityZoomAnimation(getActivity());
		}else if (v == RecruitmentAgents) {
			startActivity(new Intent(getActivity(),
					RecruitmentAgentsActivity.class));
			AnimationUtil.activityZoomAnimation(getActivity());
		} else if (v == llEditCompany) {
			startActivity(new Intent(getActivity(),
					EditCompanyActivity.class));
			AnimationUtil.activityZoomAnimation(getActivity());
		} else if (v == ApplyCertification) {
			showDialogApply();
		} else if (v == ApplyResume || v == btnClose) {
			dialogApply.dismiss();
		}
	}

	// 显示确认对话框
	private void showDialogApply() {
		dialogApply.setContentView(dialogViewApply, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialogApply.getWindow();
		dialogWindow.setWindowAnimations(R.style.operatPopMenu_animstyle);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = getActivity().getWindowManager().getDefaultDisplay().getHeight(); // 底端
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
		dialogApply.onWindowAttributesChanged(lp);
		dialogApply.setCanceledOnTouchOutside(true);
		dialogApply.show();
	}
}
