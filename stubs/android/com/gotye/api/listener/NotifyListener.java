package com.gotye.api.listener;

import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeNotify;
import com.gotye.api.GotyeUser;

/** Stand-in for the Gotye IM SDK: what the chat server pushes. */
public interface NotifyListener extends GotyeListener {

	default void onReceivePushMessage(GotyeMessage message) {
	}

	default void onReceiveNotify(GotyeNotify notify) {
	}

	default void onFriendChanged(boolean add, GotyeUser user) {
	}

	/** Unread state changed (a session marked read). */
	default void onNotifyStateChanged() {
	}
}
