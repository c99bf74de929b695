/*
 * Serializable holder of five string fields. Each setter stores its value unchanged and each
 * getter returns it, with no checks, so null or empty values pass straight through.
 */
package com.zallaTro.SuperGroundAttack.bean;

import java.io.Serializable;

public class AdvertisingInformationModel implements Serializable{
	private String Id;
	private String PictureUrl;
	private String PictureTitle;
	private String CreateUser;
	private String CreateTime;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		// The field name differs from the parameter only in letter case, so this line assigns the
		// field. If the parameter were renamed to Id, the line would assign the parameter to
		// itself and the field would stay unset.
		Id = id;
	}
	public String getPictureUrl() {
		return PictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		PictureUrl = pictureUrl;
	}
	public String getPictureTitle() {
		return PictureTitle;
	}
	public void setPictureTitle(String pictureTitle) {
		PictureTitle = pictureTitle;
	}
	public String getCreateUser() {
		return CreateUser;
	}
	public void setCreateUser(String createUser) {
		CreateUser = createUser;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	
}
