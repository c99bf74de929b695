/*
 * A ListView with pull-to-refresh and load-more. Touch moves resize a header at position 0, or
 * bottom padding on the footer. A release decides whether to start refreshing or loading and tells
 * the listener, and the owner ends each with stopRefresh or stopLoadMore. The shown header height
 * is a negative top padding on the header view, so it all relies on the header content's layout
 * height being a fixed pixel value.
 */
package com.zallaTro.SuperGroundAttack.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.R;

/**
 * 可下拉刷新、上拉（或点击底部）加载更多的 ListView。
 * 头部是位置 0 的 header（数据行从 1 开始），底部是 footer（getmFooterView）。
 * 下拉超过头部高度后松开刷新；上拉超过 PULL_LOAD_DISTANCE 后松开、或点击底部加载更多。
 * 刷新、加载完毕后调用 stopRefresh、stopLoadMore。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 上拉多少像素后松开加载更多 */
	private static final int PULL_LOAD_DISTANCE = 50;
	/** 手指移动距离与拉出距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * -1 means there is no last position yet, as when no down event reached this method; the first
	 * event then sets it.
	 */
	private float mLastY = -1;

	private View mHeaderView, mHeaderContent, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true, mPullRefreshing;

	private XListViewFooter mFooterView;
	private int mFooterHeight;
	private boolean mEnablePullLoad = true, mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Not selectable, so taps on the header are not item clicks.
		addHeaderView(mHeaderView, null, false);
		setHeaderHeight(0);

		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public XListViewFooter getmFooterView() {
		return mFooterView;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the content's height, which the pull threshold reads.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新时间：" + time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Divided by 1.8, so a finger moving 90 px reveals 50 px.
			float deltaY = (ev.getRawY() - mLastY) / OFFSET_RADIO;
			mLastY = ev.getRawY();
			// Pulls the header only at the top. While it is open it also follows upward moves so
			// it can shrink, and consuming the event keeps the list from scrolling.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + (int) deltaY);
				setSelection(0);
				return true;
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterHeight > 0 || deltaY < 0)) {
				// The footer is the last position, so this branch runs once it is on screen;
				// moving up gives a negative delta, which grows the footer.
				setFooterHeight(mFooterHeight - (int) deltaY);
			}
			break;
		// Any action other than down or move ends the pull.
		default:// 松开
			mLastY = -1;
			if ((mHeaderHeight > 0 && !mPullRefreshing) || mFooterHeight > 0) {
				ev.setAction(MotionEvent.ACTION_CANCEL); // 结束拉动，不当作点击
			}
			if (mHeaderHeight > 0 && !mPullRefreshing) {
				// With content 60 px high, a header pulled to 70 px snaps to 60 (padding 0) and
				// refreshes; at 40 px it closes.
				if (mHeaderHeight >= headerContentHeight()) {
					mPullRefreshing = true;
					setHeaderHeight(headerContentHeight());
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterHeight > 0) {
				boolean load = mFooterHeight >= PULL_LOAD_DISTANCE;
				// Collapsing first matters: setFooterHeight sets a NORMAL or READY state, which
				// would otherwise overwrite the LOADING state set by startLoadMore.
				setFooterHeight(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int headerContentHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	/** 头部露出 height 像素：上边距为负时内容的上部被遮住 */
	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0, the fully hidden header.
		mHeaderHeight = Math.max(0, height);
		mHeaderView.setPadding(0, mHeaderHeight - headerContentHeight(), 0, 0);
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在加载...");
		} else {
			boolean ready = mHeaderHeight >= headerContentHeight();
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(ready ? 180 : 0);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(ready ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void setFooterHeight(int height) {
		mFooterHeight = Math.max(0, height);
		mFooterView.setPadding(0, 0, 0, mFooterHeight);
		mFooterView.setState(mFooterHeight >= PULL_LOAD_DISTANCE ? XListViewFooter.STATE_READY
				: XListViewFooter.STATE_NORMAL);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}
}
