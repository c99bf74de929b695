/*
 * Serializable holder of an id, a title, a treatment, a creation time and a deletion flag. All are
 * strings passed through plain setters and getters unchanged.
 */
package com.zallaTro.SuperGroundAttack.bean;

import java.io.Serializable;

public class PartTimeManagerModel implements Serializable {
	private String Id;// ID
	private String JobTitle;// 名称
	private String Treatment;// 待遇
	private String CreateTime;// 时间
	/**
	 * The flag is held as text, so a check such as "1".equals(getIsDeleted()) is false both for
	 * null and for any other spelling.
	 */
	private String IsDeleted;// 是 1,否 0
	public String getJobTitle() {
		return JobTitle;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	
	public void setJobTitle(String jobTitle) {
		JobTitle = jobTitle;
	}
	public String getTreatment() {
		return Treatment;
	}
	public void setTreatment(String treatment) {
		Treatment = treatment;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getIsDeleted() {
		return IsDeleted;
	}
	public void setIsDeleted(String isDeleted) {
		IsDeleted = isDeleted;
	}
	
}
