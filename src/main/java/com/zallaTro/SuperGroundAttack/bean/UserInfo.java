/*
 * Holds one user's profile as strings: account fields, contact details, free text, a points value,
 * and a province, city and district, each kept as an id plus a name. Every setter stores its
 * argument unchanged and every getter returns it. Format, parsing and consistency between fields
 * are left to callers.
 */
package com.zallaTro.SuperGroundAttack.bean;

/**
 * Unlike the other models here, this class does not implement Serializable. Writing it with
 * ObjectOutputStream therefore throws NotSerializableException.
 */
public class UserInfo  {

	private String Usr_UserID;
	private String Usr_UserName;
	private String Usr_EmailAddress;
	private String Usr_MobilePhone;
	private String Usr_User_ActualName;
	/**
	 * Usr_IsEnable, like the other flags here, is a String, so callers compare text rather than
	 * test a boolean.
	 */
	private String Usr_IsEnable;
	private String Usr_CreateDateTime;
	private String Usr_EntranceTime;
	private String Usr_DepCode;
	private String Usr_EmployeeID;
	private String Usr_Photo;
	private String Usr_Birthday;
	private String Usr_Height;
	private String Usr_address;
	private String Usr_Introduce;  	// 自我介绍
	private String Usr_Experience;  // 教学经验
	private String Usr_QQ;			// QQ
	private String Usr_alipay_count;//支付宝账号
	/**
	 * Stored as a string flag that nothing in this class updates when other fields are filled in,
	 * so callers must set it themselves.
	 */
	private String Usr_IS_Infor_Complete; // 是否完善
	/**
	 * Kept as text. Turning it into a number with Integer.parseInt throws NumberFormatException
	 * when the value is null or not plain digits.
	 */
	private String Usr_Integral; // 用户赠送的积分
	private String Usr_Sex;//""性别

	/**
	 * For each region, the id and the name are set separately and neither is derived from the
	 * other in this class. A caller that changes one must change the other to keep the pair
	 * consistent.
	 */
	private  String Usr_ProvinceId;  // 省份ID
	private  String Usr_provinceName;  // 省份名称
	private  String Usr_CityId;     // 城市ID
	private  String Usr_CityName;   // 城市名称
	private  String Usr_DistrictId; // 地区ID
	private  String Usr_DistrictName; //地区名称
	private  String Usr_UserAlia;     //用户 ALIAS

	public String getUsr_UserID() {
		return Usr_UserID;
	}

	public void setUsr_UserID(String usr_UserID) {
		// The assignment works without this because the parameter differs from the field only in
		// letter case. A parameter spelled exactly like the field would make this line do nothing.
		Usr_UserID = usr_UserID;
	}

	public String getUsr_UserName() {
		return Usr_UserName;
	}

	public void setUsr_UserName(String usr_UserName) {
		Usr_UserName = usr_UserName;
	}

	public String getUsr_Sex() {
		return Usr_Sex;
	}

	public void setUsr_Sex(String usr_Sex) {
		Usr_Sex = usr_Sex;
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

	public String getUsr_IsEnable() {
		return Usr_IsEnable;
	}

	public void setUsr_IsEnable(String usr_IsEnable) {
		Usr_IsEnable = usr_IsEnable;
	}

	public String getUsr_CreateDateTime() {
		return Usr_CreateDateTime;
	}

	public void setUsr_CreateDateTime(String usr_CreateDateTime) {
		Usr_CreateDateTime = usr_CreateDateTime;
	}

	public String getUsr_EntranceTime() {
		return Usr_EntranceTime;
	}

	public void setUsr_EntranceTime(String usr_EntranceTime) {
		Usr_EntranceTime = usr_EntranceTime;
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

	public void setUsr_IS_Infor_Complete(String usr_IS_Infor_Complete) {
		Usr_IS_Infor_Complete = usr_IS_Infor_Complete;
	}

	public String getUsr_Integral() {
		return Usr_Integral;
	}

	public void setUsr_Integral(String usr_Integral) {
		Usr_Integral = usr_Integral;
	}

	public String getUsr_ProvinceId() {
		return Usr_ProvinceId;
	}

	public void setUsr_ProvinceId(String usr_ProvinceId) {
		Usr_ProvinceId = usr_ProvinceId;
	}

	/**
	 * This accessor keeps the lowercase "province" spelling of its field, unlike Usr_ProvinceId,
	 * so callers must use getUsr_provinceName.
	 */
	public String getUsr_provinceName() {
		return Usr_provinceName;
	}

	public void setUsr_provinceName(String usr_provinceName) {
		Usr_provinceName = usr_provinceName;
	}

	public String getUsr_CityId() {
		return Usr_CityId;
	}

	public void setUsr_CityId(String usr_CityId) {
		Usr_CityId = usr_CityId;
	}

	public String getUsr_CityName() {
		return Usr_CityName;
	}

	public void setUsr_CityName(String usr_CityName) {
		Usr_CityName = usr_CityName;
	}

	public String getUsr_DistrictId() {
		return Usr_DistrictId;
	}

	public void setUsr_DistrictId(String usr_DistrictId) {
		Usr_DistrictId = usr_DistrictId;
	}

	public String getUsr_Introduce() {
		return Usr_Introduce;
	}

	/**
	 * The text is stored exactly as given, with no length or content check.
	 */
	public void setUsr_Introduce(String usr_Introduce) {
		Usr_Introduce = usr_Introduce;
	}

	public String getUsr_Experience() {
		return Usr_Experience;
	}

	public void setUsr_Experience(String usr_Experience) {
		Usr_Experience = usr_Experience;
	}

	public String getUsr_QQ() {
		return Usr_QQ;
	}

	public void setUsr_QQ(String usr_QQ) {
		Usr_QQ = usr_QQ;
	}
	
	

	public String getUsr_DistrictName() {
		return Usr_DistrictName;
	}

	/**
	 * The name is not looked up from Usr_DistrictId, so setting only the id leaves the previous
	 * name in place.
	 */
	public void setUsr_DistrictName(String usr_DistrictName) {
		Usr_DistrictName = usr_DistrictName;
	}

	public String getUsr_UserAlia() {
		return Usr_UserAlia;
	}

	public void setUsr_UserAlia(String usr_UserAlia) {
		Usr_UserAlia = usr_UserAlia;
	}

	
}
