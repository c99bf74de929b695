/*
 * Drives the personal-centre screen. It inflates its layout once, sends the avatar and menu rows
 * to one click handler, and on each resume refreshes the avatar and the login label from the login
 * state held by the application object. A click either logs out, sends the user to the login
 * screen, or opens a feature screen, and three features also require user type "1". The host
 * activity must be a BaseActivity because the handlers cast getActivity() to it.
 */
package com.zallaTro.SuperGroundAttack.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.user.EditUserInformationActivity;
import com.zallaTro.SuperGroundAttack.activity.user.FAQuestionActivity;
import com.zallaTro.SuperGroundAttack.activity.user.FeedBackActivity;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.activity.user.MyApplyActivity;
import com.zallaTro.SuperGroundAttack.activity.user.MyFavoritesActivity;
import com.zallaTro.SuperGroundAttack.activity.user.MyPointsActivity;
import com.zallaTro.SuperGroundAttack.activity.user.UserMoreActivity;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.widget.RoundImageView;
import com.gotye.api.GotyeAPI;

/** 我的 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UserFragment extends Fragment implements OnClickListener {

	private View userView;// 当前布局
	private LinearLayout userMyFavorites;// 我的收藏
	private LinearLayout userMyApply;// 我的报名
	private LinearLayout userMyPoints;// 我的积分
	private LinearLayout userFeedback;// 意见反馈
	private LinearLayout userFAQuestions;// 常见问题
	private LinearLayout userMore;// 更多
	private LinearLayout toLogin;// 到登陆界面
	private TextView tvLogin;// 提示登陆
	private RoundImageView userHead;// 头像
	/**
	 * Created in initView and used by onResume to load the logged-in user's photo into the avatar.
	 */
	private AbImageLoader imageLoader = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is cached, so a second onCreateView returns the same view, and initView then
		// re-binds the same widgets again.
		if (userView == null) {
			userView = inflater.inflate(R.layout.user_fragment, container,
					false);
		}
		return userView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onResume reads tvLogin, userHead and imageLoader. Android calls onActivityCreated before
		// onResume, so these fields are set by the time onResume needs them.
		initView();
	}

	/** 初始化登陆初始信息 */
	private void initView() {
		tvLogin = (TextView) userView.findViewById(R.id.tvLogin);
		userHead = (RoundImageView) userView.findViewById(R.id.userHead);
		imageLoader = new AbImageLoader(getActivity());
		userHead.setOnClickListener(this);
		addMenuEvent();
	}

	/** 重新检测是否登陆了 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a login or logout done in another activity shows here when the
		// user returns.
		if (((BaseActivity) getActivity()).getApp().isLogin()) {
			String userHeadUri = ((BaseActivity) getActivity()).getApp()
					.getUserModel().getUsr_Photo();
			// A null or empty photo path loads nothing and leaves the current avatar image in
			// place.
			if (!TextUtils.isEmpty(userHeadUri))
				imageLoader.display(userHead, userHeadUri);
			// User type "0" shows the enterprise-user label on the login row, and any other type
			// shows the logout label.
			if (((BaseActivity) getActivity()).getApp().getUserModel()
					.getUsr_UserType().equals("0"))
				tvLogin.setText("企业用户");
			else
				tvLogin.setText("退出");
		} else {
			// Without a login, the default round head replaces any photo shown earlier.
			userHead.setImageBitmap(BitmapFactory.decodeResource(
					getActivity().getResources(),
					R.drawable.default_round_head));
			tvLogin.setText("登录");
		}
	}

	/** 添加菜单事件 */
	private void addMenuEvent() {
		// Each row gets this fragment as its listener, so onClick tells the rows apart by
		// comparing view references.
		userMyFavorites = (LinearLayout) userView
				.findViewById(R.id.userMyFavorites);
		userMyApply = (LinearLayout) userView.findViewById(R.id.userMyApply);
		userMyPoints = (LinearLayout) userView.findViewById(R.id.userMyPoints);
		userFeedback = (LinearLayout) userView.findViewById(R.id.userFeedback);
		userFAQuestions = (LinearLayout) userView
				.findViewById(R.id.userFAQuestions);
		userMore = (LinearLayout) userView.findViewById(R.id.userMore);
		toLogin = (LinearLayout) userView.findViewById(R.id.toLogin);

		userMyFavorites.setOnClickListener(this);
		userMyApply.setOnClickListener(this);
		userMyPoints.setOnClickListener(this);
		userFeedback.setOnClickListener(this);
		userFAQuestions.setOnClickListener(this);
		userMore.setOnClickListener(this);
		toLogin.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Branches compare by identity against the fields set in addMenuEvent and initView, so a
		// view not listed here is ignored.
		if (v == toLogin) {
			/** 已经处于等陆状态,点击进行登出 */
			if (((BaseActivity) getActivity()).getApp().isLogin()) {
				UIHelper.ToastMessage(getActivity(), "退出成功.");
				GotyeAPI.getInstance().isOnLine();
				// Logs out of the Gotye service and then clears the user model on the application.
				// The avatar and label are reset here directly because no resume follows this
				// click.
				GotyeAPI.getInstance().logout();
				((BaseActivity) getActivity()).getApp().setUserModel(null);
				userHead.setImageBitmap(BitmapFactory.decodeResource(
						getActivity().getResources(),
						R.drawable.default_round_head));
				tvLogin.setText("登录");
			} else {
				((BaseActivity) getActivity()).onlyShowToast("请先登录.");
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// Only this path sets the reLogin extra, and the other login redirects start
				// LoginActivity without it.
				intent.putExtra("reLogin", true);
				startActivity(intent);
				AnimationUtil.finishActivityAnimation(getActivity());
			}

		} else if (v == userHead) {
			/** 已经处于登陆状态,点击编辑个人信息 */
			if (((BaseActivity) getActivity()).getApp().isLogin()) {
				startActivity(new Intent(getActivity(),
						EditUserInformationActivity.class));
				AnimationUtil.activityZoomAnimation(getActivity());
			} else {
				((BaseActivity) getActivity()).onlyShowToast("请先登录.");
				startActivity(new Intent(getActivity(), LoginActivity.class));
				AnimationUtil.activityZoomAnimation(getActivity());
			}
		} else if (v == userMyFavorites) {
			if (((BaseActivity) getActivity()).getApp().isLogin()) {
				// Favorites, applications and points open only for user type "1", and any other
				// type gets a toast and stays on this screen.
				if (AppContext.getInstance().getUserModel().getUsr_UserType()
						.equals("1")) {
					startActivity(new Intent(getActivity(),
							MyFavoritesActivity.class));
					AnimationUtil.activityZoomAnimation(getActivity());
				} else
					UIHelper.ToastMessage(getActivity(), "对不起，此模块提供个人用户使用.");
			} else {
				((BaseActivity) getActivity()).onlyShowToast("请先登录.");
				startActivity(new Intent(getActivity(), LoginActivity.class));
				AnimationUtil.activityZoomAnimation(getActivity());
			}
		} else if (v == userMyApply) {
			if (((BaseActivity) getActivity()).getApp().isLogin()) {
				if (AppContext.getInstance().getUserModel().getUsr_UserType()
						.equals("1")) {
					startActivity(new Intent(getActivity(), MyApplyActivity.class));
					AnimationUtil.activityZoomAnimation(getActivity());
				} else
					UIHelper.ToastMessage(getActivity(), "对不起，此模块提供个人用户使用.");

			} else {
				((BaseActivity) getActivity()).onlyShowToast("请先登录.");
				startActivity(new Intent(getActivity(), LoginActivity.class));
				AnimationUtil.activityZoomAnimation(getActivity());
			}
		} else if (v == userMyPoints) {
			// This branch reads login state through AppContext.getInstance() and toasts through
			// UIHelper, unlike the other branches, which use the host activity.
			if (AppContext.getInstance().isLogin()) {
				if (AppContext.getInstance().getUserModel().getUsr_UserType()
						.equals("1")) {
					startActivity(new Intent(getActivity(),
							MyPointsActivity.class));
					AnimationUtil.activityZoomAnimation(getActivity());
				} else
					UIHelper.ToastMessage(getActivity(), "对不起，此模块提供个人用户使用.");
			} else {
				UIHelper.ToastMessage(getActivity(), "请先登录.");
				startActivity(new Intent(getActivity(), LoginActivity.class));
				AnimationUtil.activityZoomAnimation(getActivity());
			}
		} else if (v == userFeedback) {

			if (((BaseActivity) getActivity()).getApp().isLogin()) {
				startActivity(new Intent(getActivity(), FeedBackActivity.class));
				AnimationUtil.activityZoomAnimation(getActivity());
			} else {
				((BaseActivity) getActivity()).onlyShowToast("请先登录.");
				startActivity(new Intent(getActivity(), LoginActivity.class));
				AnimationUtil.activityZoomAnimation(getActivity());
			}
		} else if (v == userFAQuestions) {
			// The FAQ and more screens open without a login check.
			startActivity(new Intent(getActivity(), FAQuestionActivity.class));
			AnimationUtil.activityZoomAnimation(getActivity());
		} else if (v == userMore) {
			startActivity(new Intent(getActivity(), UserMoreActivity.class));
			AnimationUtil.activityZoomAnimation(getActivity());
		}
	}
}
