package com.gotye.api;

/**
 * Stand-in for the Gotye IM SDK: a chat user, known by name, with the nickname and head picture
 * kept by the chat server.
 */
public class GotyeUser extends GotyeChatTarget {

	private String nickname;
	private String headPath;

	public GotyeUser(String name) {
		super(TYPE_USER, name);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/** Local path of the head picture last sent with reqModifyUserInfo, or null. */
	public String getHeadPath() {
		return headPath;
	}

	void setHeadPath(String headPath) {
		this.headPath = headPath;
	}
}
