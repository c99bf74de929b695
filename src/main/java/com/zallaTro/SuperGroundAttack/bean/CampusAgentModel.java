/*
 * Serializable holder of an id and four ag_ string fields. Each plain setter stores its value
 * unchanged and each getter returns it, with no parsing or checks.
 */
package com.zallaTro.SuperGroundAttack.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the shape of the class. Adding,
 * removing or renaming a field changes it, and instances serialized before the change can no
 * longer be read.
 */
public class CampusAgentModel implements Serializable{

	private String id;// id
	private String ag_name;// 公司名称
	private String ag_special;// 特殊
	private String ag_price;// 电话
	private String ag_imgs;// 图片

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAg_name() {
		return ag_name;
	}

	public void setAg_name(String ag_name) {
		this.ag_name = ag_name;
	}

	public String getAg_special() {
		return ag_special;
	}

	public void setAg_special(String ag_special) {
		this.ag_special = ag_special;
	}

	public String getAg_price() {
		return ag_price;
	}

	public void setAg_price(String ag_price) {
		this.ag_price = ag_price;
	}

	public String getAg_imgs() {
		return ag_imgs;
	}

	public void setAg_imgs(String ag_imgs) {
		this.ag_imgs = ag_imgs;
	}

}
