/*
 * Date-text trimming, warning logging under one tag, and reading an image file as unwrapped
 * Base64.
 */
package com.zallaTro.SuperGroundAttack.utils;

import android.util.Base64;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Tool {

	private static final String TAG = "SuperGroundAttack";

	/** 服务器时间文本只取日期部分："2015-03-12 10:20:30" 得到 "2015-03-12" */
	public static String dataFormate(String time) {
		// Keeps the text before the first space or T; text with neither comes back whole.
		return time.split("[ T]")[0];
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	/** 读取图片文件，返回其 Base64 文本（不换行）；读不到时返回 null */
	public static String getImageBase64String(String path) {
		File file = new File(path);
		// The buffer is sized up front. A missing file throws when opened, and the method then
		// returns null.
		byte[] bs = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(bs);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return Base64.encodeToString(bs, Base64.NO_WRAP);
	}
}
