/*
 * Searches chat users by keyword. Submit sends the trimmed keyword to the chat API, and results
 * arrive later through onSearchUser and replace the list. Tapping a result opens UserInfoPage. The
 * activity stays registered as an API listener from onCreate to onDestroy.
 */
package com.zallaTro.SuperGroundAttack.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.chat.adapter.ContactsAdapter;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.UserListener;

import java.util.List;

/**
 * 查找用户：按用户名或昵称搜索，点击结果查看资料并加为好友。
 */
public class SearchPage extends BaseActivity implements View.OnClickListener, OnItemClickListener, UserListener {
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	@AbIocView(id = R.id.key_word_input)
	private EditText key_word_input;
	@AbIocView(id = R.id.submit)
	private Button submit;
	@AbIocView(id = R.id.listview)
	private ListView listview;
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	private final ContactsAdapter adapter = new ContactsAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.layout_search);
		AbViewUtil.scaleContentView(rootView);
		ll_back.setOnClickListener(this);
		submit.setOnClickListener(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		GotyeAPI.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with addListener in onCreate so no later result reaches a destroyed activity.
		GotyeAPI.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			AnimationUtil.finishActivityAnimation(this);
		} else if (v == submit) {
			String keyword = key_word_input.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				onlyShowToast("请输入要查找的用户名.");
				return;
			}
			// Only sends the request; the list changes when onSearchUser is called.
			GotyeAPI.getInstance().reqSearchUser(keyword);
		}
	}

	@Override
	public void onSearchUser(int code, List<GotyeUser> users) {
		// Results replace the rows even when empty, so a search with no match clears old results
		// before the toast; code is not checked.
		adapter.setUsers(users);
		if (users.isEmpty()) {
			onlyShowToast("没有找到该用户");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, UserInfoPage.class);
		// Uses the same user extra as ContactsFragment.
		i.putExtra("user", adapter.getItem(position));
		startActivity(i);
		AnimationUtil.activityZoomAnimation(this);
	}
}
