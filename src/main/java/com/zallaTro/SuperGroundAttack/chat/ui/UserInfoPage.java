/*
 * Shows a chat user's profile, passed in the launching intent under "user": the head image, a
 * display name, the user name and an add-friend button. onCreate fills the views and then hides or
 * disables the button, depending on whether the user is the logged-in one or already a friend. It
 * also registers with GotyeAPI, so onAddFriend receives the outcome of a friend request made from
 * this page. onDestroy removes that registration, which keeps the add and remove paired with the
 * activity's lifetime.
 */
package com.zallaTro.SuperGroundAttack.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.chat.util.ImageCache;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.UserListener;

/**
 * 聊天用户资料：头像、昵称、用户名，可加为好友。
 */
public class UserInfoPage extends BaseActivity implements View.OnClickListener, UserListener {
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	@AbIocView(id = R.id.icon)
	private ImageView icon;
	@AbIocView(id = R.id.nickname)
	private TextView nickname;
	@AbIocView(id = R.id.name)
	private TextView name;
	@AbIocView(id = R.id.add)
	private Button add;
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	/**
	 * Profile shown on this page; it is set once in onCreate, and onAddFriend compares incoming
	 * results against it.
	 */
	private GotyeUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.layout_user_info);
		AbViewUtil.scaleContentView(rootView);
		// Requires a GotyeUser under the "user" extra; every later step in onCreate reads from it.
		user = (GotyeUser) getIntent().getSerializableExtra("user");
		ImageCache.getInstance().showHead(icon, user);
		// Falls back to the user name when the nickname is null or empty, e.g. nickname "" and
		// name "tom" shows "tom".
		nickname.setText(TextUtils.isEmpty(user.getNickname()) ? user.getName() : user.getNickname());
		name.setText("用户名：" + user.getName());
		GotyeAPI api = GotyeAPI.getInstance();
		// On one's own profile the button is hidden entirely, while for an existing friend
		// showFriend only disables it.
		if (user.getName().equals(api.getLoginUser().getName())) {
			add.setVisibility(View.GONE);
		} else if (api.getFriendList().contains(user)) {
			showFriend();
		}
		ll_back.setOnClickListener(this);
		add.setOnClickListener(this);
		// Paired with removeListener in onDestroy.
		api.addListener(this);
	}

	@Override
	protected void onDestroy() {
		GotyeAPI.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			AnimationUtil.finishActivityAnimation(this);
		} else if (v == add) {
			// An isOnLine value of 0 is treated as not logged in; the request is then not sent and
			// only a toast is shown.
			if (GotyeAPI.getInstance().isOnLine() == 0) {
				onlyShowToast("请先登录后再添加好友.");
				return;
			}
			GotyeAPI.getInstance().reqAddFriend(user);
		}
	}

	@Override
	public void onAddFriend(int code, GotyeUser friend) {
		// The listener receives results for every add-friend request, so results for users other
		// than the one shown are ignored.
		if (friend.equals(user)) {
			if (code == 0) {
				onlyShowToast("已添加为好友");
				showFriend();
			} else {
				onlyShowToast("添加好友失败");
			}
		}
	}

	/**
	 * Leaves the button visible but disabled, labelled as already a friend.
	 */
	private void showFriend() {
		add.setText("已是好友");
		add.setEnabled(false);
	}
}
