package com.gotye.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.gotye.api.listener.GotyeListener;
import com.gotye.api.listener.LoginListener;
import com.gotye.api.listener.NotifyListener;
import com.gotye.api.listener.UserListener;

/**
 * Stand-in for the Gotye IM SDK: the chat client together with the chat server it talks to,
 * kept in this process (registered users, friends, sessions, messages). A name is registered by
 * its first log-in (any password is taken) or its first message. Answers reach the listeners on
 * the main thread. serverPushText and serverKickOut are what the server pushes.
 */
public class GotyeAPI {

	private static final GotyeAPI instance = new GotyeAPI();

	private final Map<String, GotyeUser> users = new HashMap<String, GotyeUser>();
	/** owner name -> friends, in the order added */
	private final Map<String, List<GotyeUser>> friends = new HashMap<String, List<GotyeUser>>();
	/** owner name -> peer names of the open sessions, newest message first */
	private final Map<String, List<String>> sessions = new HashMap<String, List<String>>();
	/** owner name -> peer name -> messages, oldest first */
	private final Map<String, Map<String, List<GotyeMessage>>> messages = new HashMap<String, Map<String, List<GotyeMessage>>>();

	private final List<GotyeListener> listeners = new ArrayList<GotyeListener>();
	private GotyeUser loginUser;

	public static GotyeAPI getInstance() {
		return instance;
	}

	public void addListener(GotyeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(GotyeListener listener) {
		listeners.remove(listener);
	}

	public void login(String name, String pwd) {
		loginUser = user(name);
		final GotyeUser user = loginUser;
		post(LoginListener.class, new Call<LoginListener>() {
			public void on(LoginListener l) {
				l.onLogin(0, user);
			}
		});
	}

	public void logout() {
		endLogin(0);
	}

	/** 0 off line, 1 on line. */
	public int isOnLine() {
		return loginUser == null ? 0 : 1;
	}

	/** The logged-in user; a user with an empty name when off line. */
	public GotyeUser getLoginUser() {
		return loginUser != null ? loginUser : new GotyeUser("");
	}

	/** The server's record of the user (the server is local, so it is always current). */
	public GotyeUser getUserDetail(String name, boolean forceRequest) {
		GotyeUser user = users.get(name);
		return user != null ? user : new GotyeUser(name);
	}

	/** Sets the logged-in user's nickname from user, and its head picture when headPath is given. */
	public void reqModifyUserInfo(GotyeUser user, String headPath) {
		if (loginUser == null) {
			return;
		}
		loginUser.setNickname(user.getNickname());
		if (headPath != null) {
			loginUser.setHeadPath(headPath);
		}
	}

	public int getTotalUnreadMessageCount() {
		int count = 0;
		for (GotyeChatTarget target : getSessionList()) {
			count += getUnreadMessageCount(target);
		}
		return count;
	}

	/** The stand-in server sends no notices. */
	public int getUnreadNotifyCount() {
		return 0;
	}

	/** The logged-in user's sessions (the users who wrote), newest message first. */
	public List<GotyeChatTarget> getSessionList() {
		List<GotyeChatTarget> list = new ArrayList<GotyeChatTarget>();
		for (String peer : sessions(getLoginUser().getName())) {
			list.add(user(peer));
		}
		return list;
	}

	/** The last message of the session with target, or null. */
	public GotyeMessage getLastMessage(GotyeChatTarget target) {
		List<GotyeMessage> list = messages(getLoginUser().getName(), target.getName());
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public int getUnreadMessageCount(GotyeChatTarget target) {
		int count = 0;
		for (GotyeMessage message : messages(getLoginUser().getName(), target.getName())) {
			if (message.getStatus() == GotyeMessageStatus.GotyeMessageStatusUnread) {
				count++;
			}
		}
		return count;
	}

	/** Marks the session's messages read; with notify, NotifyListener.onNotifyStateChanged follows. */
	public void markMessagesAsRead(GotyeChatTarget target, boolean notify) {
		for (GotyeMessage message : messages(getLoginUser().getName(), target.getName())) {
			message.setStatus(GotyeMessageStatus.GotyeMessageStatusRead);
		}
		if (notify) {
			post(NotifyListener.class, new Call<NotifyListener>() {
				public void on(NotifyListener l) {
					l.onNotifyStateChanged();
				}
			});
		}
	}

	/** Drops the session from the list; with removeMessages its messages go too. */
	public void deleteSession(GotyeChatTarget target, boolean removeMessages) {
		sessions(getLoginUser().getName()).remove(target.getName());
		if (removeMessages) {
			messages(getLoginUser().getName(), target.getName()).clear();
		}
	}

	public List<GotyeUser> getFriendList() {
		return new ArrayList<GotyeUser>(friends(getLoginUser().getName()));
	}

	/**
	 * Adds a registered user as a friend of the logged-in user and answers
	 * UserListener.onAddFriend(0, user); a name the server does not know is refused with code 1.
	 */
	public void reqAddFriend(final GotyeUser user) {
		final GotyeUser friend = users.get(user.getName());
		List<GotyeUser> list = friends(getLoginUser().getName());
		if (friend != null && !list.contains(friend)) {
			list.add(friend);
		}
		post(UserListener.class, new Call<UserListener>() {
			public void on(UserListener l) {
				l.onAddFriend(friend == null ? 1 : 0, friend == null ? user : friend);
			}
		});
	}

	/**
	 * Finds the registered users, other than the logged-in one, whose name or nickname contains
	 * keyword; answers UserListener.onSearchUser(0, users).
	 */
	public void reqSearchUser(String keyword) {
		final List<GotyeUser> found = new ArrayList<GotyeUser>();
		for (GotyeUser user : users.values()) {
			if (!user.equals(loginUser) && (user.getName().contains(keyword)
					|| user.getNickname() != null && user.getNickname().contains(keyword))) {
				found.add(user);
			}
		}
		post(UserListener.class, new Call<UserListener>() {
			public void on(UserListener l) {
				l.onSearchUser(0, found);
			}
		});
	}

	/**
	 * The server pushes a text from senderName to receiverName: it lands, unread, in the
	 * receiver's session with the sender, which moves to the top. When the receiver is logged in,
	 * NotifyListener.onReceivePushMessage gets it.
	 */
	public GotyeMessage serverPushText(String senderName, String receiverName, String text) {
		user(senderName); // whoever writes is known to the server
		final GotyeMessage message = new GotyeMessage(user(receiverName), text);
		messages(receiverName, senderName).add(message);
		List<String> list = sessions(receiverName);
		list.remove(senderName);
		list.add(0, senderName);
		if (loginUser != null && loginUser.getName().equals(receiverName)) {
			post(NotifyListener.class, new Call<NotifyListener>() {
				public void on(NotifyListener l) {
					l.onReceivePushMessage(message);
				}
			});
		}
		return message;
	}

	/** The server ends the session because the user logged in on another device: onLogout(600). */
	public void serverKickOut() {
		endLogin(600);
	}

	private void endLogin(final int code) {
		loginUser = null;
		post(LoginListener.class, new Call<LoginListener>() {
			public void on(LoginListener l) {
				l.onLogout(code);
			}
		});
	}

	private GotyeUser user(String name) {
		GotyeUser user = users.get(name);
		if (user == null) {
			user = new GotyeUser(name);
			users.put(name, user);
		}
		return user;
	}

	private List<GotyeUser> friends(String owner) {
		List<GotyeUser> list = friends.get(owner);
		if (list == null) {
			list = new ArrayList<GotyeUser>();
			friends.put(owner, list);
		}
		return list;
	}

	private List<String> sessions(String owner) {
		List<String> list = sessions.get(owner);
		if (list == null) {
			list = new ArrayList<String>();
			sessions.put(owner, list);
		}
		return list;
	}

	private List<GotyeMessage> messages(String owner, String peer) {
		Map<String, List<GotyeMessage>> byPeer = messages.get(owner);
		if (byPeer == null) {
			byPeer = new HashMap<String, List<GotyeMessage>>();
			messages.put(owner, byPeer);
		}
		List<GotyeMessage> list = byPeer.get(peer);
		if (list == null) {
			list = new ArrayList<GotyeMessage>();
			byPeer.put(peer, list);
		}
		return list;
	}

	private interface Call<T> {
		void on(T listener);
	}

	/** Calls every listener of the type registered when the main looper runs it. */
	private <T> void post(final Class<T> type, final Call<T> call) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (GotyeListener l : new ArrayList<GotyeListener>(listeners)) {
					if (type.isInstance(l)) {
						call.on(type.cast(l));
					}
				}
			}
		});
	}
}
