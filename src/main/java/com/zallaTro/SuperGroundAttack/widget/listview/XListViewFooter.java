/*
 * Footer row for XListView. setState always makes it visible again, which is how enabling
 * load-more brings back a hidden footer.
 */
package com.zallaTro.SuperGroundAttack.widget.listview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.R;

/**
 * XListView 的底部：setState 显示底部并给出对应提示。
 */
public class XListViewFooter extends LinearLayout {

	/** 查看更多（点击或上拉加载） */
	public static final int STATE_NORMAL = 0;
	/** 已上拉到位，松开加载 */
	public static final int STATE_READY = 1;
	/** 正在加载 */
	public static final int STATE_LOADING = 2;

	private View mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.xlistview_footer, this);
		mProgressBar = findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the footer's height steady while the progress bar and
		// hint swap.
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// Values other than READY, including LOADING, get the normal hint text.
		mHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
	}
}
