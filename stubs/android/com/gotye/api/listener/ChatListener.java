package com.gotye.api.listener;

import com.gotye.api.GotyeMessage;

/** Stand-in for the Gotye IM SDK: results of sending messages. */
public interface ChatListener extends GotyeListener {

	default void onSendMessage(int code, GotyeMessage message) {
	}
}
