/*
 * Serializable holder of seven string fields, among them a deletion flag and a type code that are
 * both kept as text. Setters store values unchanged and do no range or format checks.
 */
package com.zallaTro.SuperGroundAttack.bean;

import java.io.Serializable;

public class MyApplyModel implements Serializable{
		//`Id`, `InfoId`, `JobTitle`, `Treatment`, `IsDeleted`, `CreateTime`, `colType`

		private String id;
	 	private String infoId;// 职位ID
		private String JobTitle;// 职位名称
		private String Treatment;// 待遇
		/**
		 * The flag is a String and may be null, so compare it as text, for example
		 * "1".equals(getIsDeleted()).
		 */
		private String IsDeleted;// 是否删除  0 是没有删除  1 是删除
		private String CreateTime;// 创建时间
		/**
		 * The setter does not limit this field to the listed codes, so any other string, or null,
		 * is stored as given.
		 */
		private String colType;// 1 是商户 2 是网络商家 3 家教 4商铺转让 5生意转让
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getInfoId() {
			return infoId;
		}
		public void setInfoId(String infoId) {
			this.infoId = infoId;
		}
		public String getJobTitle() {
			return JobTitle;
		}
		public void setJobTitle(String jobTitle) {
			// The assignment works without this because the parameter differs from the capitalised
			// field only in letter case.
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
		public String getColType() {
			return colType;
		}
		public void setColType(String colType) {
			this.colType = colType;
		}
		
}
