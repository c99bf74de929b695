package com.ab.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for AndBase's toast helper.
 */
public class AbToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
