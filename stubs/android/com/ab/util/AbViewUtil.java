package com.ab.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.global.AbAppConfig;

/**
 * Stand-in for AndBase's screen fitting: layouts are written in px for a screen
 * AbAppConfig.UI_WIDTH wide and scaled to the real width.
 */
public class AbViewUtil {

	/** Scales the sizes, margins, paddings and text sizes of view and all its children. */
	public static void scaleContentView(View view) {
		float scale = view.getResources().getDisplayMetrics().widthPixels / (float) AbAppConfig.UI_WIDTH;
		scale(view, scale);
	}

	private static void scale(View view, float scale) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			params.width = scale(params.width, scale);
			params.height = scale(params.height, scale);
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
				m.setMargins(scale(m.leftMargin, scale), scale(m.topMargin, scale),
						scale(m.rightMargin, scale), scale(m.bottomMargin, scale));
			}
			view.setLayoutParams(params);
		}
		view.setPadding(scale(view.getPaddingLeft(), scale), scale(view.getPaddingTop(), scale),
				scale(view.getPaddingRight(), scale), scale(view.getPaddingBottom(), scale));
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				scale(group.getChildAt(i), scale);
			}
		}
	}

	/** MATCH_PARENT and WRAP_CONTENT stay; a positive size stays at least 1 px. */
	private static int scale(int px, float scale) {
		return px > 0 ? Math.max(1, Math.round(px * scale)) : px;
	}
}
