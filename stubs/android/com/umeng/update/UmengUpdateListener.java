package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: the answer of an update check. Status 0 a newer version, 1
 * none, 2 not checked (Wi-Fi only and not on Wi-Fi).
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
