/*
 * Read-only id and name for one row of a city, area or job type list.
 */
package com.zallaTro.SuperGroundAttack.bean;

import java.io.Serializable;

/**
 * 城市、区域、职位类型列表的一行
 */
public class DropDownListModel implements Serializable {
	private String id;// ID
	private String name;// 名称
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}

}
