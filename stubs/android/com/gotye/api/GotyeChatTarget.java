package com.gotye.api;

import java.io.Serializable;

/**
 * Stand-in for the Gotye IM SDK: what a message goes to (a user or a group), known by
 * its type and name.
 */
public class GotyeChatTarget implements Serializable {

	public static final int TYPE_USER = 0;
	public static final int TYPE_GROUP = 2;

	private final int type;
	private final String name;

	public GotyeChatTarget(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GotyeChatTarget && ((GotyeChatTarget) o).type == type
				&& ((GotyeChatTarget) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return type * 31 + name.hashCode();
	}
}
