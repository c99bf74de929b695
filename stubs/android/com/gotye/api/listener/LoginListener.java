package com.gotye.api.listener;

import com.gotye.api.GotyeUser;

/** Stand-in for the Gotye IM SDK: log-in state. Code 0 is success; logout 600 means logged in elsewhere. */
public interface LoginListener extends GotyeListener {

	default void onLogin(int code, GotyeUser currentLoginUser) {
	}

	default void onLogout(int code) {
	}

	default void onReconnecting(int code, GotyeUser currentLoginUser) {
	}
}
