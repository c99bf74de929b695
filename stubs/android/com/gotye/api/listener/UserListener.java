package com.gotye.api.listener;

import java.util.List;

import com.gotye.api.GotyeUser;

/** Stand-in for the Gotye IM SDK: friend and user-search results. */
public interface UserListener extends GotyeListener {

	default void onAddFriend(int code, GotyeUser user) {
	}

	default void onRemoveFriend(int code, GotyeUser user) {
	}

	default void onSearchUser(int code, List<GotyeUser> users) {
	}
}
