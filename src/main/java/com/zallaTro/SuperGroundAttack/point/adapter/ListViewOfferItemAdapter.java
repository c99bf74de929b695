/*
 * Adapter for the list of other ways to earn points; each row shows an offer's title, a fixed
 * description and the offer's rate as a multiplier. Row views are recycled, with a view holder
 * stored in the view tag, so findViewById runs only when a row is first inflated.
 */
package com.zallaTro.SuperGroundAttack.point.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.bean.json.OfferBrief;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 其它赚积分方式（积分墙）列表
 */
public class ListViewOfferItemAdapter extends MyBaseAdapter<OfferBrief> {

	public ListViewOfferItemAdapter(Context context, List<OfferBrief> data, int resource) {
		super(context, data, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			// Inflated without a parent, so the inflater does not apply layout parameters declared
			// on the row's root.
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.mTitle = (TextView) convertView.findViewById(R.id.offerTitle);
			listItemView.mBrief = (TextView) convertView.findViewById(R.id.offerBrief);
			listItemView.mPoint = (TextView) convertView.findViewById(R.id.offerPoint);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		OfferBrief bean = listData.get(position);
		listItemView.mTitle.setText(bean.title);
		listItemView.mBrief.setText("下载应用、完成任务即可赚取积分");
		// The pattern drops trailing zeros and keeps at most two decimals, e.g. 1.5 shows
		// "积分×1.5", 2.0 shows "积分×2" and 1.256 shows "积分×1.26".
		listItemView.mPoint.setText("积分×" + new DecimalFormat("0.##").format(bean.rate));
		return convertView;
	}

	/**
	 * Holder for one row's text views, kept in the row's tag.
	 */
	static class ListItemView {
		TextView mTitle;
		TextView mBrief;
		TextView mPoint;
	}
}
