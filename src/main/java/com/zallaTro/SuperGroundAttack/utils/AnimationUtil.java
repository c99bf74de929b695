/*
 * Applies the app's enter and exit animations to an activity switch. overridePendingTransition
 * only affects the switch just requested, so each opening helper must follow startActivity, and
 * the closing helper makes the finish call itself.
 */
package com.zallaTro.SuperGroundAttack.utils;

import android.app.Activity;

import com.zallaTro.SuperGroundAttack.R;

/**
 * 界面切换动画：在 startActivity 之后调用，或代替 finish 调用。
 */
public class AnimationUtil {

	/** 打开新界面：放大进入 */
	public static void activityZoomAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	/** 打开新界面：从右向左推入 */
	public static void activityAnimationPushLeft(Activity activity) {
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** 关闭当前界面：向右退出 */
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
	}
}
