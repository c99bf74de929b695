/*
 * Read-only row of the part-time list: id, title, pay, posting time and job type name, all
 * strings.
 */
package com.zallaTro.SuperGroundAttack.bean;

import java.io.Serializable;

/**
 * 兼职列表的一行
 */
public class PartTimeListModel implements Serializable {
	private String Id;// ID
	private String JobTitle;// 名称
	private String Treatment;// 待遇
	private String CreateTime;// 时间
	private String JobTypeName;// 职位类型
	public String getId() {
		return Id;
	}
	public String getJobTitle() {
		return JobTitle;
	}
	public String getTreatment() {
		return Treatment;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getJobTypeName() {
		return JobTypeName;
	}

}
