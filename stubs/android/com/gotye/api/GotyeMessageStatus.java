package com.gotye.api;

/**
 * Stand-in for the Gotye IM SDK: whether a received message has been read.
 */
public enum GotyeMessageStatus {
	GotyeMessageStatusUnread, GotyeMessageStatusRead
}
