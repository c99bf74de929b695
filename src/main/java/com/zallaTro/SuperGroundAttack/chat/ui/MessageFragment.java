/*
 * Lists chat sessions. refresh copies the API's session list into sessions, which the inner
 * MessageListAdapter reads directly. Each row shows the peer's avatar and name, the last message's
 * text and time, and an unread badge. Tapping a row marks that session's messages read.
 */
package com.zallaTro.SuperGroundAttack.chat.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.chat.base.BaseChatFragment;
import com.zallaTro.SuperGroundAttack.chat.util.ImageCache;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 私信-消息：会话列表，显示最后一条消息和未读数，点击后会话标为已读。
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MessageFragment extends BaseChatFragment implements OnItemClickListener {
	private View messageView;
	private ListView listView;
	/**
	 * Shared by the fragment and its adapter. Only refresh changes it, and it notifies the adapter
	 * right after.
	 */
	private final List<GotyeChatTarget> sessions = new ArrayList<GotyeChatTarget>();
	private final MessageListAdapter adapter = new MessageListAdapter();
	/**
	 * Month-day and 24-hour time with no year; one instance serves every row, and all rows are
	 * built on the UI thread.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (messageView == null) {
			messageView = inflater.inflate(R.layout.layout_message_page, container, false);
		}
		return messageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) messageView.findViewById(R.id.listview);
		listView.setEmptyView(messageView.findViewById(R.id.no_data));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		refresh();
	}

	/** 重新读取会话列表 */
	public void refresh() {
		sessions.clear();
		sessions.addAll(GotyeAPI.getInstance().getSessionList());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 标为已读后LetterFragment收到onNotifyStateChanged，刷新列表和未读提示
		GotyeAPI.getInstance().markMessagesAsRead(sessions.get(position), true);
	}

	class MessageListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sessions.size();
		}

		@Override
		public Object getItem(int position) {
			return sessions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an id changes whenever the session order changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_list_item, parent, false);
			}
			GotyeAPI api = GotyeAPI.getInstance();
			// Each session is read as a one-to-one chat, so the cast requires every target in the
			// list to be a GotyeUser.
			GotyeUser user = (GotyeUser) sessions.get(position);
			ImageCache.getInstance().showHead((ImageView) convertView.findViewById(R.id.icon), user);
			((TextView) convertView.findViewById(R.id.title_tx)).setText(
					TextUtils.isEmpty(user.getNickname()) ? user.getName() : user.getNickname());
			GotyeMessage last = api.getLastMessage(user);
			TextView content = (TextView) convertView.findViewById(R.id.content_tx);
			TextView time = (TextView) convertView.findViewById(R.id.time_tx);
			// With no last message, text and time are set blank so a recycled row shows no stale
			// values.
			content.setText(last == null ? "" : last.getText());
			time.setText(last == null ? "" : timeFormat.format(new Date(last.getDate())));
			int unread = api.getUnreadMessageCount(user);
			TextView count = (TextView) convertView.findViewById(R.id.count);
			// The badge is hidden when nothing is unread.
			count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			// Counts are capped for display: 42 shows 42, 150 shows 99.
			count.setText(unread < 100 ? String.valueOf(unread) : "99");
			return convertView;
		}
	}
}
