package com.gotye.api;

/**
 * Stand-in for the Gotye IM SDK: one text message from a user to a chat target, with its time
 * (ms) and read status.
 */
public class GotyeMessage {

	private final GotyeUser sender;
	private final GotyeChatTarget receiver;
	private final String text;
	private final long date = System.currentTimeMillis();
	private GotyeMessageStatus status = GotyeMessageStatus.GotyeMessageStatusUnread;

	public GotyeMessage(GotyeUser sender, GotyeChatTarget receiver, String text) {
		this.sender = sender;
		this.receiver = receiver;
		this.text = text;
	}

	public GotyeUser getSender() {
		return sender;
	}

	public GotyeChatTarget getReceiver() {
		return receiver;
	}

	/** 0 user, 1 room, 2 group (the GotyeChatTarget TYPE_ constants). */
	public int getReceiverType() {
		return receiver.getType();
	}

	public String getText() {
		return text;
	}

	public long getDate() {
		return date;
	}

	public GotyeMessageStatus getStatus() {
		return status;
	}

	void setStatus(GotyeMessageStatus status) {
		this.status = status;
	}
}
