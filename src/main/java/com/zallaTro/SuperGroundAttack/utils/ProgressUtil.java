/*
 * Keeps at most one loading dialog in a static field. Starting closes any previous dialog first,
 * and stopping is harmless when none is showing.
 */
package com.zallaTro.SuperGroundAttack.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载对话框：再次打开时先关掉前一个。
 */
public class ProgressUtil {

	private static ProgressDialog dialog;

	public static void startProgressBar(Context context) {
		stopProgressBar();
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载，请稍候...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void stopProgressBar() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
