/*
 * A ViewPager that turns to the next page on a timer. startAutoScroll schedules a runnable that
 * moves one page and reschedules itself, and detaching from the window cancels the chain.
 */
package com.zallaTro.SuperGroundAttack.widget.AutoScrollViewPager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的 ViewPager：startAutoScroll 之后每隔 interval 毫秒翻到下一页。
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval;
	private final Handler handler = new Handler();
	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			setCurrentItem(getCurrentItem() + 1, true);
			// Reads interval each time, so a new interval applies from the next turn.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 翻页间隔，毫秒 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing first keeps repeated starts from running two chains.
		handler.removeCallbacks(nextPage);
		handler.postDelayed(nextPage, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(nextPage);
		super.onDetachedFromWindow();
	}
}
