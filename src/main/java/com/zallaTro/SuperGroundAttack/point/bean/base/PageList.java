/*
 * Read-only view of one page: its items, a page size and a count.
 */
package com.zallaTro.SuperGroundAttack.point.bean.base;

import java.util.List;

/**
 * 列表实体基类
 */
public interface PageList<T> {
    List<T> getList();

    int getPageSize();

    int getCount();
}
