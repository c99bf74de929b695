package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: what an update check found.
 */
public class UpdateResponse {

	public final boolean hasUpdate;
	/** the version code offered by the store */
	public final int versionCode;

	public UpdateResponse(boolean hasUpdate, int versionCode) {
		this.hasUpdate = hasUpdate;
		this.versionCode = versionCode;
	}
}
