package cn.sharesdk.framework.utils;

import java.io.File;

import android.content.Context;

/**
 * Stand-in for ShareSDK's resource helper: its cache folder in the app's cache.
 */
public class R {

	/** The folder ShareSDK/ (or ShareSDK/sub/) under the app's cache, made if absent; ends in "/". */
	public static String getCachePath(Context context, String sub) {
		File dir = new File(context.getCacheDir(), sub == null ? "ShareSDK" : "ShareSDK/" + sub);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
