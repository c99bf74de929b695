/*
 * Lists the current user's share entries in a swipe-to-refresh list. The base class builds the
 * list through getAdapter, fetches pages through asyncLoadList and reports row taps to
 * onItemClick, which opens a detail screen for the tapped entry. getAdapter stores the adapter it
 * creates, so updateView only works once the base class has called getAdapter.
 */
package com.zallaTro.SuperGroundAttack.point.ui.fragament;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.AppException;
import com.zallaTro.SuperGroundAttack.point.adapter.ListViewShareItemAdapter;
import com.zallaTro.SuperGroundAttack.point.bean.base.CommonList;
import com.zallaTro.SuperGroundAttack.point.bean.base.MessageData;
import com.zallaTro.SuperGroundAttack.point.bean.json.ShareBrief;
import com.zallaTro.SuperGroundAttack.point.ui.basefragament.BaseSwipeRefreshFragment;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;

import java.util.List;

public class ShareListFragment extends
        BaseSwipeRefreshFragment<ShareBrief, CommonList<ShareBrief>> {
    public ListViewShareItemAdapter listViewShareItemAdapter;
    public String shopID = null;

    public static ShareListFragment newInstance() {
        return new ShareListFragment();
    }

    @Override
    public BaseAdapter getAdapter(List<ShareBrief> data) {
        // Each row is inflated from listitem_share. The adapter is kept in a field so updateView
        // can reach it later.
        listViewShareItemAdapter = new ListViewShareItemAdapter(getActivity(), data, R.layout.listitem_share);
        return listViewShareItemAdapter;
    }

    @Override
    public MessageData<CommonList<ShareBrief>> asyncLoadList(int nextPage, boolean cleanCache) {
        MessageData<CommonList<ShareBrief>> mActivityMessage;
        try {
            CommonList<ShareBrief> commonlist = mApplication.requestShareList(AppContext.getInstance().getUserId(), nextPage, 20)
                    .getCommonList();
            mActivityMessage = new MessageData<CommonList<ShareBrief>>(commonlist);
        } catch (AppException ex) {
            ex.makeToast(mApplication);
            ex.printStackTrace();
            mActivityMessage = new MessageData<CommonList<ShareBrief>>(ex);
        }
        return mActivityMessage;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows carry no entry, so taps on them are ignored.
        if (view == mFooterView || mHeaderView == view)
            return;
        // The header takes list position 0, so when it is present each position is shifted down by
        // one. For example, position 3 with a header reads entry 2, and without a header it reads
        // entry 3.
        ShareBrief bean = getData(mHeaderView != null ? position - 1 : position);
        UIHelper.showShareDetailsActivity(getActivity(), bean);
    }

    /**
     * Passes the refresh request to the adapter. It needs getAdapter to have run first, or the
     * field is still null.
     */
    public void updateView() {
        listViewShareItemAdapter.updateView();
    }
}
