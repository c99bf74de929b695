/*
 * Fills a list with one address_item row per UserInfoAreas entry, showing its name. Count, items
 * and rows all read the caller's list directly.
 */
package com.zallaTro.SuperGroundAttack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.bean.UserInfoAreas;

import java.util.List;

/**
 * 地址（省、市、区域、学校、职位类型）下拉列表，每行显示名称
 */
public class ShowAddressAdapter extends BaseAdapter {

	/** 与调用者共用同一个列表，列表内容变化后调用 notifyDataSetChanged 即可 */
	private List<UserInfoAreas> areas;
	private LayoutInflater inflater;

	public ShowAddressAdapter(List<UserInfoAreas> areas, Context context) {
		this.areas = areas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id changes whenever rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text is reset, so the row layout needs just
		// tv_addr.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_item, null);
		}
		TextView tvAddr = (TextView) convertView.findViewById(R.id.tv_addr);
		tvAddr.setText(areas.get(position).getName());
		return convertView;
	}

}
