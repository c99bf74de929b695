/*
 * Hangs a small red count over a corner of another view. The constructor styles this TextView as a
 * pill. It then swaps the target out of its parent for a FrameLayout that holds the target
 * full-size with the badge on top, keeping the target's index and layout parameters. The target
 * must already have a parent; callers set the text and call show.
 */
package com.zallaTro.SuperGroundAttack.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 挂在目标控件角上的红色未读数字。构造时把 target 放进一个 FrameLayout（占用 target 原来的位置和布局参数），
 * 徽标叠在其上；初始隐藏。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	/**
	 * Slot 0 is unused so the POSITION_* values index it directly; 0 gives no gravity and values
	 * past 4 are out of range.
	 */
	private static final int[] GRAVITY = { 0, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT };

	public BadgeView(Context context, View target) {
		super(context);
		float dp = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// With density 2 the badge is 32 px high, and the 16 px radius makes its ends fully round.
		bg.setCornerRadius(8 * dp);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (16 * dp));
		setPadding((int) (4 * dp), 0, (int) (4 * dp), 0);
		setVisibility(View.GONE);

		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				(int) (16 * dp), GRAVITY[POSITION_TOP_RIGHT]));
		parent.addView(frame, index, lp);
	}

	/** 位置取 POSITION_* 常量 */
	public void setBadgePosition(int position) {
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = GRAVITY[position];
		requestLayout();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
