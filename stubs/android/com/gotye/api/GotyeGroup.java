package com.gotye.api;

/**
 * Stand-in for the Gotye IM SDK: a chat group, named by its id.
 */
public class GotyeGroup extends GotyeChatTarget {

	private final long groupID;

	public GotyeGroup(long groupID) {
		super(TYPE_GROUP, String.valueOf(groupID));
		this.groupID = groupID;
	}

	public long getGroupID() {
		return groupID;
	}
}
