/*
 * Application subclass holding process-wide session state: the logged-in and temporary user
 * models, a city name and a share id. It also reads the chat notification switches from shared
 * preferences and forwards the points requests to ApiClient, passing itself as context. The static
 * instance is set in onCreate, so getInstance and every static chat-setting method depend on the
 * application having been created first. The request methods do network work and throw
 * AppException, and the activities and offer code here call them off the main thread.
 */
package com.zallaTro.SuperGroundAttack.point;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zallaTro.SuperGroundAttack.bean.UserModel;
import com.zallaTro.SuperGroundAttack.point.api.ApiClient;
import com.zallaTro.SuperGroundAttack.point.bean.result.CheckSigninReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.GetInvitePointReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.GetPointReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.OfferBriefListReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.ShareBriefListReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.ShareCheckReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.ShareDetailsReqResult;

/**
 * 全局应用程序类：保存登录用户、当前城市、刚转发的条目，聊天提醒设置，以及积分接口的请求
 */
public class AppContext extends Application {

	private static final String APP_CONFIG = "app_config";
	private static final String CHAT_SET = "chat_set";

	/**
	 * Set only in onCreate; null before that.
	 */
	private static AppContext instance;

	/**
	 * isLogin and getUserId both read this field.
	 */
	private UserModel userModel;
	private UserModel tempUserModel;
	private String cityN;
	/**
	 * cityN and shareId are plain fields with no persistence, so they are lost when the process
	 * restarts.
	 */
	private int shareId;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public UserModel getUserModel() {
		return userModel;
	}

	public void setUserModel(UserModel userModel) {
		this.userModel = userModel;
	}

	public UserModel getTempUserModel() {
		return tempUserModel;
	}

	public void setTempUserModel(UserModel tempUserModel) {
		this.tempUserModel = tempUserModel;
	}

	public boolean isLogin() {
		// Login is tracked only by whether a user model is set; setting null makes this return
		// false.
		return userModel != null;
	}

	public int getUserId() {
		// Parses the id string on each call, e.g. "1024" gives 1024; it needs a logged-in user
		// model whose id is numeric, because otherwise the model access or the parse throws.
		return Integer.parseInt(userModel.getUsr_UserID());
	}

	public String getCityN() {
		return cityN;
	}

	public void setCityN(String cityN) {
		this.cityN = cityN;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public String getProperty(String key) {
		// Returns null when the key has never been stored in the app_config preferences.
		return getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).getString(key, null);
	}

	/*------------------ 聊天提醒设置（未设置时声音、震动开启） ------------------*/

	private static SharedPreferences chatSet() {
		// Reaches the preferences through the static instance, so it only works after onCreate has
		// run.
		return instance.getSharedPreferences(CHAT_SET, Context.MODE_PRIVATE);
	}

	public static boolean isNewMsgNotify() {
		return chatSet().getBoolean("new_msg_notify", true);
	}

	public static boolean newMsgNotifyShake() {
		return chatSet().getBoolean("new_msg_notify_shake", true);
	}

	public static boolean isNotReceiveGroupMsg() {
		// Group message blocking and per-group do-not-disturb both default to false until a value
		// is stored.
		return chatSet().getBoolean("not_receive_group_msg", false);
	}

	public static boolean isGroupDontdisturb(long groupId) {
		// One key per group, e.g. group 42 reads "group_dont_disturb_42".
		return chatSet().getBoolean("group_dont_disturb_" + groupId, false);
	}

	/**
	 * from 为调用处的标记，设置对本机全局有效
	 */
	public static void setNewMsgNotify(boolean notify, String from) {
		// commit writes synchronously, and BeepManager picks up the new value on its next
		// updatePrefs.
		chatSet().edit().putBoolean("new_msg_notify", notify).commit();
	}

	public static void setNewMsgNotifyShake(boolean shake, String from) {
		chatSet().edit().putBoolean("new_msg_notify_shake", shake).commit();
	}

	/*------------------ 积分接口 ------------------*/

	public CheckSigninReqResult requestCheckSignIn(int userId, String token) throws AppException {
		// Each request method is a thin pass-through that supplies this application as context;
		// results and AppException come straight from ApiClient.
		return ApiClient.networkRequestCheckSignIn(this, userId, token);
	}

	public GetPointReqResult requestToSignIn(int userId, String token) throws AppException {
		return ApiClient.networkRequestToSignIn(this, userId, token);
	}

	public GetPointReqResult requestQueryPoint(int userId, String token) throws AppException {
		return ApiClient.networkRequestQueryPoint(this, userId, token);
	}

	public GetPointReqResult requestAddPoint(int userId, String token, int type, int relatedId, int integral)
			throws AppException {
		return ApiClient.networkRequestAddPoint(this, userId, token, type, relatedId, integral);
	}

	public GetPointReqResult requestConsumePoint(int userId, String token, String cashAccount, int integral)
			throws AppException {
		return ApiClient.networkRequestConsumePoint(this, userId, token, cashAccount, integral);
	}

	public ShareBriefListReqResult requestShareList(int userId, int pageNo, int pageSize) throws AppException {
		return ApiClient.networkRequestShareList(this, userId, pageNo, pageSize);
	}

	public ShareCheckReqResult requestCheckShared(int userId, int shareId) throws AppException {
		return ApiClient.networkRequestCheckShared(this, userId, shareId);
	}

	public ShareDetailsReqResult requestShareDetails(int shareId) throws AppException {
		return ApiClient.networkRequestShareDetails(this, shareId);
	}

	public OfferBriefListReqResult requestOfferList() throws AppException {
		return ApiClient.networkRequestOfferList(this);
	}

	public GetInvitePointReqResult requestInvitePoint() throws AppException {
		return ApiClient.networkRequestInvitePoint(this);
	}
}
