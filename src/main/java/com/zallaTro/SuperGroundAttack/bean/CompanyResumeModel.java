/*
 * Holds one application a company received. Every value is read-only except the flag for showing
 * the delete button.
 */
package com.zallaTro.SuperGroundAttack.bean;

import java.io.Serializable;

/**
 * 企业收到的简历（对本企业职位的申请）
 */
public class CompanyResumeModel implements Serializable {
	private String Id;// ID
	private String userid;// 申请人ID
	private String JobTitle;// 职位名称
	private String Usr_User_ActualName;// 申请人姓名
	private String CreateTime;// 时间
	private String IsDeleted;// 列表中是否显示删除按钮: 是 1,否 0
	public String getId() {
		return Id;
	}
	public String getUserid() {
		return userid;
	}
	public String getJobTitle() {
		return JobTitle;
	}
	public String getUsr_User_ActualName() {
		return Usr_User_ActualName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getIsDeleted() {
		return IsDeleted;
	}
	/**
	 * The only setter, so a list can change whether this row offers deletion.
	 */
	public void setIsDeleted(String isDeleted) {
		IsDeleted = isDeleted;
	}

}
