/*
 * Stores and reads strings in a private preferences file. commit writes synchronously, and a
 * missing key reads as "", which callers cannot tell apart from a stored empty string.
 */
package com.zallaTro.SuperGroundAttack.utils;

import android.content.Context;

/**
 * SharedPreferences 中的字符串读写，file 为文件名。
 */
public class SpUtil {

	public static void setStringSharedPerference(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 没有保存过时返回 "" */
	public static String getStringSharedPerference(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}
}
