package com.gotye.api;

/**
 * Stand-in for the Gotye IM SDK: one text message to a chat target, with its time
 * (ms) and read status.
 */
public class GotyeMessage {

	private final GotyeChatTarget receiver;
	private final String text;
	private final long date = System.currentTimeMillis();
	private GotyeMessageStatus status = GotyeMessageStatus.GotyeMessageStatusUnread;

	public GotyeMessage(GotyeChatTarget receiver, String text) {
		this.receiver = receiver;
		this.text = text;
	}

	public GotyeChatTarget getReceiver() {
		return receiver;
	}

	/** 0 user, 2 group (the GotyeChatTarget TYPE_ constants). */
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
