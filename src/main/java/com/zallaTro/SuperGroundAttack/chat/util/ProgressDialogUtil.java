/*
 * Keeps at most one blocking progress dialog: showProgress dismisses any earlier one and then
 * shows a new indeterminate, non-cancelable dialog, while dismiss closes it and clears the static
 * reference.
 */
package com.zallaTro.SuperGroundAttack.chat.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 聊天登录时的等待框，同一时间只显示一个。
 */
public class ProgressDialogUtil {
	private static ProgressDialog dialog;

	public static void showProgress(Context context, String msg) {
		dismiss();
		dialog = ProgressDialog.show(context, null, msg, true, false);
	}

	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
