/*
 * Null-tolerant list size: null counts as empty.
 */
package com.zallaTro.SuperGroundAttack.widget.AutoScrollViewPager;

import java.util.List;

public class ListUtils {

	/** 列表长度，null 为 0 */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
