/*
 * Serializable holder of one user account's fields as strings, covering login details, profile
 * data, a points value and a report count. Each setter stores its argument unchanged and each
 * getter returns it, with no checks. toString shows none of the field values.
 */
package com.zallaTro.SuperGroundAttack.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the shape of the class. Adding or
 * renaming a field makes copies serialized earlier unreadable.
 */
public class UserModel implements Serializable{

	private String Usr_UserID;
	private String Usr_UserName;
	private String Usr_UserType;            //用户类型
	/**
	 * The field is not marked transient, so its value is written out with the other fields
	 * whenever the object is serialized.
	 */
	private String Usr_Password;            //密码
	private String Usr_EmailAddress;
	private String Usr_MobilePhone;
	private String Usr_User_ActualName;
	private String Usr_IsEnable;
	private String Usr_CreateDateTime;
	private String Usr_Photo;
	private String Usr_Birthday;
	private String Usr_Height;
	private String Usr_CreateUserId;        // 创建人
	private String Usr_DepCode;             //所属部门  
	private String Usr_EmployeeID;          //员工ID
	private String Usr_address;
	private String Usr_alipay_count;           //支付宝账号
	private String Usr_IS_Infor_Complete;      //是否完善个人信息
	private String Usr_Job_Intension;          //职业意向
	private String Usr_Integral;                //用户赠送的积分
	/**
	 * This is the only field without the Usr_ prefix, so its accessors are named getReportSum and
	 * setReportSum.
	 */
	private String ReportSum;                   //报名数
	private String Usr_Sex;//""性别
	 
	
	
	
	
	public String getUsr_UserID() {
		return Usr_UserID;
	}
	public void setUsr_UserID(String usr_UserID) {
		// The assignment works without this because the parameter differs from the field only in
		// letter case. Every setter below follows the same pattern.
		Usr_UserID = usr_UserID;
	}
	public String getUsr_UserName() {
		return Usr_UserName;
	}
	public void setUsr_UserName(String usr_UserName) {
		Usr_UserName = usr_UserName;
	}
	 
	public String getUsr_UserType() {
		return Usr_UserType;
	}
	public void setUsr_UserType(String usr_UserType) {
		Usr_UserType = usr_UserType;
	}
	public String getUsr_Password() {
		return Usr_Password;
	}
	public void setUsr_Password(String usr_Password) {
		Usr_Password = usr_Password;
	}
	 
	public String getUsr_EmailAddress() {
		return Usr_EmailAddress;
	}
	public void setUsr_EmailAddress(String usr_EmailAddress) {
		Usr_EmailAddress = usr_EmailAddress;
	}
	public String getUsr_MobilePhone() {
		return Usr_MobilePhone;
	}
	public void setUsr_MobilePhone(String usr_MobilePhone) {
		Usr_MobilePhone = usr_MobilePhone;
	}
	public String getUsr_User_ActualName() {
		return Usr_User_ActualName;
	}
	public void setUsr_User_ActualName(String usr_User_ActualName) {
		Usr_User_ActualName = usr_User_ActualName;
	}
	 
	 
	public String getUsr_CreateDateTime() {
		return Usr_CreateDateTime;
	}
	public void setUsr_CreateDateTime(String usr_CreateDateTime) {
		Usr_CreateDateTime = usr_CreateDateTime;
	}
	 
	public String getUsr_Photo() {
		return Usr_Photo;
	}
	public void setUsr_Photo(String usr_Photo) {
		Usr_Photo = usr_Photo;
	}
	public String getUsr_Birthday() {
		return Usr_Birthday;
	}
	public void setUsr_Birthday(String usr_Birthday) {
		Usr_Birthday = usr_Birthday;
	}
	public String getUsr_Height() {
		return Usr_Height;
	}
	public void setUsr_Height(String usr_Height) {
		Usr_Height = usr_Height;
	}
	/**
	 * Returns Object's default text, which is the class name and a hash code. Printing or logging
	 * an instance therefore shows none of its fields, the password included.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
	public String getUsr_IsEnable() {
		return Usr_IsEnable;
	}
	public void setUsr_IsEnable(String usr_IsEnable) {
		Usr_IsEnable = usr_IsEnable;
	}
	public String getUsr_CreateUserId() {
		return Usr_CreateUserId;
	}
	public void setUsr_CreateUserId(String usr_CreateUserId) {
		Usr_CreateUserId = usr_CreateUserId;
	}
	public String getUsr_DepCode() {
		return Usr_DepCode;
	}
	public void setUsr_DepCode(String usr_DepCode) {
		Usr_DepCode = usr_DepCode;
	}
	public String getUsr_EmployeeID() {
		return Usr_EmployeeID;
	}
	public void setUsr_EmployeeID(String usr_EmployeeID) {
		Usr_EmployeeID = usr_EmployeeID;
	}
	public String getUsr_address() {
		return Usr_address;
	}
	public void setUsr_address(String usr_address) {
		Usr_address = usr_address;
	}
	public String getUsr_alipay_count() {
		return Usr_alipay_count;
	}
	public void setUsr_alipay_count(String usr_alipay_count) {
		Usr_alipay_count = usr_alipay_count;
	}
	public String getUsr_IS_Infor_Complete() {
		return Usr_IS_Infor_Complete;
	}
	/**
	 * Stored as a flag string that this class never sets on its own, so callers must update it.
	 */
	public void setUsr_IS_Infor_Complete(String usr_IS_Infor_Complete) {
		Usr_IS_Infor_Complete = usr_IS_Infor_Complete;
	}
	public String getUsr_Job_Intension() {
		return Usr_Job_Intension;
	}
	public void setUsr_Job_Intension(String usr_Job_Intension) {
		Usr_Job_Intension = usr_Job_Intension;
	}
	/**
	 * Kept as text. Integer.parseInt on this value throws NumberFormatException if it is null or
	 * not plain digits.
	 */
	public String getUsr_Integral() {
		return Usr_Integral;
	}
	public void setUsr_Integral(String usr_Integral) {
		Usr_Integral = usr_Integral;
	}
	/**
	 * The count is also a String, so it must be parsed the same way before any arithmetic.
	 */
	public String getReportSum() {
		return ReportSum;
	}
	public void setReportSum(String reportSum) {
		ReportSum = reportSum;
	}
	public String getUsr_Sex() {
		return Usr_Sex;
	}
	public void setUsr_Sex(String usr_Sex) {
		Usr_Sex = usr_Sex;
	}
	
	
	
}
