/*
 * Base adapter over a caller-supplied list: it stores the context, the list, an inflater and a row
 * layout id, and answers count, item and id from the list, leaving getView to subclasses.
 */
package com.zallaTro.SuperGroundAttack.point.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：数据、布局填充器和行布局，行视图由子类实现
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * Held by reference, so changes the caller makes to the list show up after
	 * notifyDataSetChanged.
	 */
	protected List<T> listData;
	protected LayoutInflater listContainer;
	protected int itemViewResource;

	public MyBaseAdapter(Context context, List<T> data, int resource) {
		this.context = context;
		this.listData = data;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across data changes.
		return position;
	}
}
