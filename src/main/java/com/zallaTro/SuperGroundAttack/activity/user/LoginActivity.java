/*
 * Logs a student or enterprise user into the app server and, depending on chat state, into
 * GotyeAPI chat before opening MainActivity. A login tap, or an automatic attempt when credentials
 * were remembered, runs MyAsyncTaskLoginHttp. On result "1" it passes the JSON data to
 * doLoginSuccess, which keeps the first parsed UserModel as the temporary user in AppContext. If
 * chat is already online under the same name, that model is committed at once. Otherwise
 * GotyeService is started with a login action and the commit waits for onLogin, which GotyeAPI
 * calls on this activity as a registered listener.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.MainActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.bean.UserModel;
import com.zallaTro.SuperGroundAttack.chat.GotyeService;
import com.zallaTro.SuperGroundAttack.chat.util.ProgressDialogUtil;
import com.zallaTro.SuperGroundAttack.net.MyHttpHelper;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.utils.ProgressUtil;
import com.zallaTro.SuperGroundAttack.utils.SpUtil;
import com.google.gson.reflect.TypeToken;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.LoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录页面。
 * 
 */
@SuppressLint("ResourceAsColor")
public class LoginActivity extends BaseActivity implements View.OnClickListener,LoginListener{
	@AbIocView(id = R.id.tvStudentsLogin)
	private TextView tvStudentsLogin;
	@AbIocView(id = R.id.tvEnterpriseLogin)
	private TextView tvEnterpriseLogin;
	@AbIocView(id = R.id.tvRegistUser)
	private TextView tvRegistUser;
	@AbIocView(id = R.id.userNo)
	private EditText userNo;
	@AbIocView(id = R.id.userPwd)
	private EditText userPwd;
	@AbIocView(id = R.id.btnUserLogin)
	private Button btnUserLogin;
	@AbIocView(id = R.id.tvTouristsVisit)
	private TextView tvTouristsVisit;
	@AbIocView(id = R.id.tvForgotPassword)
	private TextView tvForgotPassword;
	@AbIocView(id = R.id.rememberPassword)
	private CheckBox rememberPassword;
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;

	/**
	 * Sent as the userType login parameter and as the USER_TYPE extra to registration. It starts
	 * as "1" to match the red student tab set in onCreate.
	 */
	private String userType = "1";// 用户类型 1学生 0企业
	/**
	 * Time in milliseconds of the last register tap, used to throttle that button.
	 */
	long lastClick = 0;
	/**
	 * Set by the first back press so that the next press performs the normal back action.
	 */
	private Boolean isExit = false;
	
	/**
	 * Preference file name shared by saveUser and the static getUser.
	 */
	public static final String CONFIG = "login_config";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_login);
		AbViewUtil.scaleContentView(rootView);
		// Registered here and removed in onDestroy, so onLogin reaches this activity only while it
		// exists.
		GotyeAPI.getInstance().addListener(this);
		tvStudentsLogin.setTextColor(Color.RED);// 设置学生登录标签的文字为红色
		initView();
	}

	@Override
	protected void onDestroy() {
		GotyeAPI.getInstance().removeListener(this);
		super.onDestroy();
	}

	private void initView() {
		if (getApp().isLogin()) {
			btnUserLogin.setVisibility(View.INVISIBLE);
		}
		btnUserLogin.setVisibility(View.VISIBLE);
		// An empty value means no login has stored the flag yet, so the fields stay blank and the
		// checkbox keeps its default.
		String remeber = SpUtil.getStringSharedPerference(this,"LOGIN", "isRemeber");
		// 登录过才读取记住的信息
		if(!TextUtils.isEmpty(remeber)){
			if (remeber.equals("1")) {
				rememberPassword.setChecked(true);
				userNo.setText(SpUtil.getStringSharedPerference(this,"LOGIN", "userName"));
				userPwd.setText(SpUtil.getStringSharedPerference(this,"LOGIN", "userPwd"));
				// With reLogin true the saved name and password are only filled in. Otherwise a
				// login request starts right away, before addViewEvent attaches the click
				// listeners.
				boolean reLogin=getIntent().getBooleanExtra("reLogin", false);
				if(!reLogin){
					doLoginInit();
				}	
			} else {
				rememberPassword.setChecked(false);
			}
		}
		
		addViewEvent();
	}

	private void addViewEvent() {
		
		tvStudentsLogin.setOnClickListener(this);
		tvEnterpriseLogin.setOnClickListener(this);
		tvRegistUser.setOnClickListener(this);
		btnUserLogin.setOnClickListener(this);
		tvTouristsVisit.setOnClickListener(this);
		tvForgotPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		if (v == tvStudentsLogin) {// 学生登录
			userType = "1";
			tvStudentsLogin.setBackgroundResource(R.color.black6c);
			tvEnterpriseLogin.setBackgroundResource(R.color.white);
			
			tvStudentsLogin.setTextColor(Color.RED);
			tvEnterpriseLogin.setTextColor(Color.BLACK);		
			
		} else if (v == tvEnterpriseLogin) {// 企业登录
			userType = "0";
			
			tvStudentsLogin.setBackgroundResource(R.color.white);
			tvEnterpriseLogin.setBackgroundResource(R.color.black6c);
			tvEnterpriseLogin.setTextColor(Color.RED);
			tvStudentsLogin.setTextColor(Color.BLACK);
		} else if (v == tvRegistUser) {// 注册用户
			// Example: taps at 1000 ms and 1300 ms differ by 300, below 400, so the second only
			// shows a toast. lastClick is updated either way, so tapping steadily less than 400 ms
			// apart keeps being refused.
			if ((System.currentTimeMillis() - lastClick) < 400) {
				onlyShowToast("亲，您点击太频繁了");
			} else {
				Intent intent = new Intent(this, RegistActivity.class);
				intent.putExtra("USER_TYPE", userType);
				startActivity(intent);
				AnimationUtil.activityZoomAnimation(this);
			}
			lastClick = System.currentTimeMillis();
		} else if (v == tvTouristsVisit) {// 游客网上兼职,直接跳转至兼职主页
			// Opens the main screen without setting any user model.
			startActivity(new Intent(this, MainActivity.class));
			AnimationUtil.finishActivityAnimation(this);
		} else if (v == btnUserLogin) {// 登录
			doLoginInit();
		} else if (v == tvForgotPassword) {// 忘记密码
			startActivity(new Intent(this, ForgotPasswordActivity.class));
			AnimationUtil.activityZoomAnimation(this);
		}
	}

	// 登录前的初始化
	private void doLoginInit() {		
		String userName = userNo.getText().toString().trim();
		final String userPassword = userPwd.getText().toString().trim();
		
		// The name is checked first, so with both fields empty only the name prompt shows and the
		// name field takes focus.
		if (TextUtils.isEmpty(userName)) {//为空做的判断提示消息
			onlyShowToast("请输入用户名.");
			userNo.setFocusable(true);
			userNo.requestFocus();
		} else if (TextUtils.isEmpty(userPassword)) {
			onlyShowToast("请输入密码.");
			userPwd.setFocusable(true);
			userPwd.requestFocus();
		} else {
			// doInBackground maps index 0 to userName, 1 to password and 2 to userType.
			new MyAsyncTaskLoginHttp().execute(userName,userPassword,userType);
		}
	}
	
	//登录成功后的操作
	private void doLoginSuccess(String msg){
		/*******************实现聊天功能  实现登录*******************/
		int state=GotyeAPI.getInstance().isOnLine();
		// state holds GotyeAPI's online status; only zero versus non-zero matters below.
		Log.d("login", "state="+state);
		List<UserModel> userLists=new ArrayList<UserModel>();
		userLists.clear();
		// msg is parsed by Gson as a JSON array of users and element 0 is used, so an empty array
		// throws here. Since this runs inside onPostExecute's try, the user then sees the
		// server-error toast.
		userLists.addAll(getGson().fromJson(msg,new TypeToken<List<UserModel>>(){}.getType()));
		// Must be set before the chat login below, because onLogin treats a null temporary model
		// as failure.
		AppContext.getInstance().setTempUserModel(userLists.get(0));//存这个值其实是为了读取这个值
		
		String loginName=GotyeAPI.getInstance().getLoginUser().getName();
		
		String userName = userNo.getText().toString().trim();
		boolean isSameUser=loginName.equals(userName)?true:false;
		// Java groups this as (state != 0 && isSameUser) || type "2". When it holds, the server
		// model is committed directly with no chat login round trip.
		if(state !=0 && isSameUser || userType.equals("2")){
			
			getApp().setUserModel(AppContext.getInstance().getTempUserModel());
			System.out.println("--登录用户的返回信息--"+AppContext.getInstance().getTempUserModel().getUsr_User_ActualName());
			
			toRemeberUserInfo(AppContext.getInstance().getTempUserModel());////获得用户名和密码，并进行记忆
			
			onlyShowToast("欢迎您登录。");
			if(userType.equals("2")){
				GotyeAPI.getInstance().logout();
			}
			
			Intent mIntent = new Intent(LoginActivity.this,MainActivity.class);
			startActivity(mIntent);
			AnimationUtil.finishActivityAnimation(LoginActivity.this);
			
			// Only the student type starts GotyeService here, and without a login action.
			if(userType.equals("1")){
				//初始化IM服务
				Intent toService = new Intent(LoginActivity.this,GotyeService.class);
				startService(toService);
			}
		}else{
			// The chat login uses a fixed password from string resources, not the typed password;
			// the typed name becomes the chat account name.
			final String userPassword=getString(R.string.chat_password);
			if (checkUser(userName, userPassword)) {
				GotyeAPI.getInstance().getLoginUser();
				Log.d("", GotyeAPI.getInstance().getLoginUser().getName());
				// Stores the chat name and password in login_config so getUser can return them
				// later.
				saveUser(userName, userPassword);
				Intent login = new Intent(this, GotyeService.class);
				login.setAction("gotyeim.login");
				login.putExtra("name", userName);
				
				if (!TextUtils.isEmpty(userPassword.trim())) {
					login.putExtra("pwd", userPassword.trim());
				}
				startService(login);
				// The dialog stays up until onLogin dismisses it.
				ProgressDialogUtil.showProgress(this,"正在登录...");
			}
			
		}
	}
	
	//登录成功后记住用户名和密码
	private void toRemeberUserInfo(UserModel u){
		// 记住我
		if (rememberPassword.isChecked()) {
			// 记住用户名，密码
			SpUtil.setStringSharedPerference(getApplicationContext(),
					"LOGIN", "isRemeber", "1");
			// The name and password saved here come from the server's UserModel, not from the text
			// fields.
			SpUtil.setStringSharedPerference(getApplicationContext(),
					"LOGIN", "userName", u.getUsr_UserName());
			SpUtil.setStringSharedPerference(getApplicationContext(),
					"LOGIN", "userPwd", u.getUsr_Password());
		} else {
			// Only the flag is reset; earlier userName and userPwd values remain, but initView
			// does not load them while the flag is "0".
			SpUtil.setStringSharedPerference(getApplicationContext(),
					"LOGIN", "isRemeber", "0");
		}
	}

	// 当在LoginActivity页面时，按两次退出
	@Override
	public void onBackPressed() {
		// The first press only arms the exit and shows a hint toast.
		if (!isExit) {
			isExit = true;
			AbToastUtil.showToast(LoginActivity.this, "再按一次退出程序");
		} else {
			super.onBackPressed();
		}
	}

	class MyAsyncTaskLoginHttp extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressUtil.startProgressBar(LoginActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", params[0]);//用户名
			map.put("password", params[1]);//密码			
			map.put("userType", params[2]);//用户类型
			return MyHttpHelper.doRequestForString(getApplicationContext(),
					getString(R.string.HttpLogin_API),
					MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			// Any exception thrown inside doLoginSuccess is also caught below and reported as a
			// server error.
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						doLoginSuccess(obj.getString("data"));
					} else {
						onlyShowToast(obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					onlyShowToast("服务器异常.");
				}
			} else {
				onlyShowToast("服务器异常.");
			}
		}
	}
	
		/**
		 * 校验用户名和密码是否为空
		 * @param userName	用户名
		 * @param password	密码
		 * @return			是否验证通过
		 */
		private boolean checkUser(String userName, String password){
			// Both checks run even when the first fails, so two empty values give two toasts.
			boolean isValid = true;
			
			if(userName == null || userName.length() == 0){
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				isValid = false;
			}
			
			if(password == null || password.length() == 0){
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				isValid = false;
			}
			
			return isValid;
		}
		
		/**
		 * 保存用户名和密码
		 * @param name
		 * @param password
		 */
		public void saveUser(String name, String password){
			// A blank name saves nothing, leaving any earlier entry in place.
			if (TextUtils.isEmpty(name)) {
				return;
			}
			
			SharedPreferences sp = getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("username", name);
			// An empty password is stored as null, which getUser then returns as a null second
			// element.
			if (TextUtils.isEmpty(password)) {
				edit.putString("password", null);
			}else{
				edit.putString("password", password.trim());
			}
			edit.commit();
		}
		
		/**
		 * 获取本地保存的用户名和登录密码
		 * @param context
		 * @return
		 */
		public static String[] getUser(Context context){
			SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
			String name = sp.getString("username", null);
			String password = sp.getString("password", null);
			// Index 0 holds the name and index 1 the password; either is null when nothing was
			// saved.
			String[] user = new String[2];
			user[0] = name;
			user[1] = password;
			return user;
		}
		
		@Override
		public void onLogin(final int flag, GotyeUser user) {
			ProgressDialogUtil.dismiss();
			// Flags 0, 5 and 6 are accepted: 6 adds an offline toast, 0 a success toast, and 5
			// continues silently. Any other flag, or a missing temporary model, shows the failure
			// code and stays on this screen.
			if ( AppContext.getInstance().getTempUserModel() !=null && (flag==0 || flag==5 || flag==6)) {
				if(flag == 6){
					Toast.makeText(LoginActivity.this, "您当前处于离线状态", Toast.LENGTH_SHORT).show();
				}else if(flag == 0){
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				}
				
				// Repeats the commit steps of doLoginSuccess's direct branch, without the logout
				// or service start.
				getApp().setUserModel(AppContext.getInstance().getTempUserModel());
				System.out.println("--登录用户的返回信息--"+AppContext.getInstance().getTempUserModel().getUsr_User_ActualName());		
							
				toRemeberUserInfo(AppContext.getInstance().getTempUserModel());////获得用户名和密码，并进行记忆
				
				onlyShowToast("欢迎您登录。");
				startActivity(new Intent(LoginActivity.this,MainActivity.class));
				AnimationUtil.finishActivityAnimation(LoginActivity.this);
				
			}else{
				Toast.makeText(this, "登录失败 code="+ flag, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onLogout(int flag) {
			
		}

		@Override
		public void onReconnecting(int flag, GotyeUser user) {
			
		}
}
