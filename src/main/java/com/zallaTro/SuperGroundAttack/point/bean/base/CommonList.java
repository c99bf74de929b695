/*
 * One page of results: the items, the server's page size and an item count. getCount falls back to
 * the list size when no count was set, so a count of 0 and an unset count read the same.
 */
package com.zallaTro.SuperGroundAttack.point.bean.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页列表数据：条目、每页条数、条目数（未设置时为本页条数）
 */
public class CommonList<T> extends Entity implements PageList<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list rather than null, so getList and getCount work before setList is
	 * called.
	 */
	private List<T> list = new ArrayList<T>();
	private int pageSize;
	private int count;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCount() {
		return count != 0 ? count : list.size();
	}

	public void setCount(int count) {
		this.count = count;
	}
}
