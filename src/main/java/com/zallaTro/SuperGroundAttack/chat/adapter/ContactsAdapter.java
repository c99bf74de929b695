/*
 * Shows chat users as rows of avatar and display name, from a list that setUsers replaces as a
 * whole.
 */
package com.zallaTro.SuperGroundAttack.chat.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.chat.util.ImageCache;
import com.gotye.api.GotyeUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表（好友、搜索结果）：头像和昵称，没有昵称时显示用户名。
 */
public class ContactsAdapter extends BaseAdapter {
	/**
	 * setUsers copies the caller's elements here, so later changes to the caller's list show only
	 * after setUsers runs again.
	 */
	private final List<GotyeUser> users = new ArrayList<GotyeUser>();

	public void setUsers(List<GotyeUser> list) {
		users.clear();
		users.addAll(list);
		// An empty list clears every row.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public GotyeUser getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contacts_item, parent, false);
		}
		GotyeUser user = users.get(position);
		ImageCache.getInstance().showHead((ImageView) convertView.findViewById(R.id.icon), user);
		((TextView) convertView.findViewById(R.id.name)).setText(
				TextUtils.isEmpty(user.getNickname()) ? user.getName() : user.getNickname());
		return convertView;
	}
}
