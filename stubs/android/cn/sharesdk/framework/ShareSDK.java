package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (sharing to social networks): the stand-in needs no app keys or
 * set-up, so initSDK has nothing to do.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
