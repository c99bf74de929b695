/*
 * Friend list page. onActivityCreated binds the list to a ContactsAdapter and loads friends from
 * the chat API. refresh reloads them, and tapping a row opens UserInfoPage with that user.
 */
package com.zallaTro.SuperGroundAttack.chat.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.chat.adapter.ContactsAdapter;
import com.zallaTro.SuperGroundAttack.chat.base.BaseChatFragment;
import com.gotye.api.GotyeAPI;

/**
 * 私信-联系人：好友列表，点击查看好友资料。
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactsFragment extends BaseChatFragment implements OnItemClickListener {
	private View contactsView;
	private ListView listView;
	private final ContactsAdapter adapter = new ContactsAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once and then returned again whenever the fragment's view is recreated, so the
		// setup in onActivityCreated finds the same views.
		if (contactsView == null) {
			contactsView = inflater.inflate(R.layout.layout_contacts, container, false);
		}
		return contactsView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) contactsView.findViewById(R.id.listview);
		listView.setEmptyView(contactsView.findViewById(R.id.no_data));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		refresh();
	}

	/** 重新读取好友列表 */
	public void refresh() {
		// Replaces every row with the API's current friend list.
		adapter.setUsers(GotyeAPI.getInstance().getFriendList());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(getActivity(), UserInfoPage.class);
		// Passes the GotyeUser in the user extra, as SearchPage does.
		i.putExtra("user", adapter.getItem(position));
		startActivity(i);
	}
}
