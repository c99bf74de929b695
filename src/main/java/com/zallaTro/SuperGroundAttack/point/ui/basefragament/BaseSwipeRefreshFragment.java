/*
 * Paged list fragment: tapping the header row reloads page 1, and tapping the footer row or
 * scrolling to the last row asks for the next page when the previous page came back full.
 * Subclasses supply the adapter over the shared mData list and asyncLoadList, which runs on an
 * AsyncTask background thread and returns a MessageData. mLoading lets only one load run at a
 * time. onPostExecute then clears the data for page 1, appends the new items, advances
 * mCurrentPage, decides mHasMore and updates the header and footer texts.
 */
package com.zallaTro.SuperGroundAttack.point.ui.basefragament;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.bean.base.MessageData;
import com.zallaTro.SuperGroundAttack.point.bean.base.PageList;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表：表头点击刷新，表尾点击或滚动到底加载下一页（上一页满页时）
 * 子类提供适配器和每页数据的加载（后台线程中执行）
 */
public abstract class BaseSwipeRefreshFragment<Data, Result extends PageList<Data>> extends Fragment
		implements AdapterView.OnItemClickListener {

	protected AppContext mApplication;
	protected View mHeaderView;
	protected View mFooterView;
	private TextView mHeaderText;
	private TextView mFooterText;
	private ListView mListView;
	private BaseAdapter mAdapter;
	/**
	 * This same list instance is given to the adapter, so changes made here show after
	 * notifyDataSetChanged.
	 */
	private final List<Data> mData = new ArrayList<Data>();
	/**
	 * Last page that loaded successfully; it stays 0 until the first load succeeds.
	 */
	private int mCurrentPage = 0;
	/**
	 * True when the last loaded page held at least a full page of items; while false, loadMore
	 * does nothing.
	 */
	private boolean mHasMore = false;
	/**
	 * Set in load and cleared in onPostExecute, both on the main thread, so no lock is needed.
	 */
	private boolean mLoading = false;

	public abstract BaseAdapter getAdapter(List<Data> data);

	/**
	 * Called off the main thread with the page number, counted from 1, and the cleanCache flag,
	 * which is true for page 1 loads and false for later pages; it must not touch views.
	 */
	public abstract MessageData<Result> asyncLoadList(int nextPage, boolean cleanCache);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mApplication = (AppContext) getActivity().getApplication();
		View view = inflater.inflate(R.layout.fragment_base_swiperefresh, container, false);
		mListView = (ListView) view.findViewById(R.id.fragment_listview);
		mHeaderText = newRowText();
		mHeaderView = mHeaderText;
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(1, true);
			}
		});
		mFooterText = newRowText();
		mFooterView = mFooterText;
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Header and footer are added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mFooterView);
		mAdapter = getAdapter(mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer, so the last position is the footer row;
				// e.g. 20 items give a count of 22 and a last position of 21, and stopping the
				// scroll there triggers loadMore.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1)
					loadMore();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// The first load starts as soon as the view is built.
		load(1, true);
		return view;
	}

	private TextView newRowText() {
		TextView text = new TextView(getActivity());
		text.setPadding(0, 30, 0, 30);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(0xff888888);
		return text;
	}

	public Data getData(int position) {
		return mData.get(position);
	}

	private void loadMore() {
		// Requests mCurrentPage + 1, e.g. page 3 after page 2; nothing happens when the last page
		// was short.
		if (mHasMore)
			load(mCurrentPage + 1, false);
	}

	private void load(int page, boolean cleanCache) {
		// Drops a request while another one is running, including a refresh tapped during a
		// load-more.
		if (mLoading)
			return;
		// The loading text shows in the header for page 1 and in the footer for later pages.
		mLoading = true;
		(page == 1 ? mHeaderText : mFooterText).setText("正在加载...");
		new MyAsyncTaskLoadListHttp(page).execute(cleanCache);
	}

	class MyAsyncTaskLoadListHttp extends AsyncTask<Boolean, Void, MessageData<Result>> {
		private final int page;

		MyAsyncTaskLoadListHttp(int page) {
			this.page = page;
		}

		@Override
		protected MessageData<Result> doInBackground(Boolean... cleanCache) {
			// cleanCache[0] is the flag that load passed to execute.
			return asyncLoadList(page, cleanCache[0]);
		}

		@Override
		protected void onPostExecute(MessageData<Result> data) {
			mLoading = false;
			// The header text is reset on success and on failure; on failure mData, mCurrentPage
			// and mHasMore keep their old values.
			mHeaderText.setText("点击刷新");
			if (data.exception == null) {
				// Page 1 replaces the data only after a successful load, so a failed refresh keeps
				// the old rows on screen.
				if (page == 1)
					mData.clear();
				List<Data> list = data.result.getList();
				mData.addAll(list);
				mCurrentPage = page;
				// With a page size of 20, for example, 20 items mean more may follow, while 7
				// items end paging.
				mHasMore = list.size() >= data.result.getPageSize();
				mAdapter.notifyDataSetChanged();
			}
			// The footer shows "加载更多" while more pages may follow, "暂无数据" for an empty list and
			// "已全部加载" otherwise.
			mFooterText.setText(mHasMore ? "加载更多" : mData.isEmpty() ? "暂无数据" : "已全部加载");
		}
	}
}
