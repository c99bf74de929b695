/*
 * Read-only id and name of one address or job type option, shown by ShowAddressAdapter.
 */
package com.zallaTro.SuperGroundAttack.bean;

import java.io.Serializable;

/**
 * 省、市、区域、学校、职位类型等地址下拉项
 */
public class UserInfoAreas implements Serializable {
	private String id;// ID
	private String name;// 名称
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}

}
