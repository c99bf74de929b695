/*
 * Lets the signed-in user view and edit their profile and avatar. On start it requests the
 * province list and the user's saved profile; when the profile arrives it fills the form, and
 * postHandler then requests the city, area and school lists for the saved names. Province, city,
 * area and school are picked from cascading popup lists: each pick clears the lower levels and
 * requests the next level by name. The avatar is taken with the camera or chosen from the album,
 * cropped into protraitPath, shown in userHead, and uploaded as Base64 and to the chat server. The
 * form is submitted only after checkInput passes, with the loading flag blocking a second submit
 * while one is in flight.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.adapter.ShowAddressAdapter;
import com.zallaTro.SuperGroundAttack.bean.UserInfo;
import com.zallaTro.SuperGroundAttack.bean.UserInfoAreas;
import com.zallaTro.SuperGroundAttack.bean.UserModel;
import com.zallaTro.SuperGroundAttack.chat.util.ImageCache;
import com.zallaTro.SuperGroundAttack.net.MyHttpHelper;
import com.zallaTro.SuperGroundAttack.point.utils.ImageUtils;
import com.zallaTro.SuperGroundAttack.point.utils.StringUtils;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.utils.FormCheckUtils;
import com.zallaTro.SuperGroundAttack.utils.ProgressUtil;
import com.zallaTro.SuperGroundAttack.utils.Tool;
import com.zallaTro.SuperGroundAttack.widget.RoundImageView;
import com.google.gson.reflect.TypeToken;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改个人信息
 *
 */
@SuppressLint("InflateParams")
public class EditUserInformationActivity extends BaseActivity implements View.OnClickListener {

	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	/**
	 * The two multi-line EditTexts stop this ScrollView from taking their touches while a finger
	 * is down, so their own text can scroll.
	 */
	@AbIocView(id = R.id.scrollView)
	private ScrollView scrollView;
	/**
	 * Clicking this uploads only the cropped avatar, through uploadPicToSuperServer. The form
	 * fields are submitted by text_editSubmit.
	 */
	@AbIocView(id = R.id.editSubmit)
	private LinearLayout editSubmit;
	/**
	 * Clicking this closes the screen through AnimationUtil.finishActivityAnimation.
	 */
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	// 输入信息控件

	@AbIocView(id = R.id.et_myId)
	private EditText et_myId;
	/**
	 * Editable only when the saved profile has no employee id. Otherwise it is disabled and filled
	 * with that id. A blank value is submitted as "unEnable".
	 */
	@AbIocView(id = R.id.et_refereeId)
	private EditText et_refereeId;
	@AbIocView(id = R.id.et_name)
	private EditText et_name;
	/**
	 * Its change listener writes gender. Loading the profile calls check() on it, which fires that
	 * listener.
	 */
	@AbIocView(id = R.id.et_gender)
	private RadioGroup et_gender;
	@AbIocView(id = R.id.et_height)
	private EditText et_height;
	/**
	 * Filled by a DatePicker as year-month-day without zero padding, for example "1990-3-5".
	 * checkInput parses it with the pattern yyyy-MM-dd.
	 */
	@AbIocView(id = R.id.et_birth)
	private TextView et_birth;
	/**
	 * Filled the same way as et_birth, but its picker opens at today's date. It must not be later
	 * than now.
	 */
	@AbIocView(id = R.id.et_admissionTime)
	private TextView et_admissionTime;
	@AbIocView(id = R.id.et_phone)
	private EditText et_phone;
	@AbIocView(id = R.id.et_qq)
	private EditText et_qq;
	@AbIocView(id = R.id.et_email)
	private EditText et_email;
	@AbIocView(id = R.id.et_introduction)
	private EditText et_introduction;// 自我介绍
	@AbIocView(id = R.id.et_experience)
	private EditText et_experience; // 求职经历
	/**
	 * Submitted as alipayCount. After a successful submit, the value is also copied into the
	 * global user model.
	 */
	@AbIocView(id = R.id.et_zhifu)
	private EditText et_zhifu;
	/**
	 * Submitted as userAlia and pushed to the chat server as the login user's nickname.
	 */
	@AbIocView(id = R.id.et_nickname)
	private EditText et_nickname;
	/**
	 * Clicking it opens the province popup. Its text comes either from the saved profile or from
	 * the user's pick.
	 */
	@AbIocView(id = R.id.et_province)
	private TextView et_province;
	@AbIocView(id = R.id.et_city)
	private TextView et_city;
	@AbIocView(id = R.id.et_area)
	private TextView et_area;
	/**
	 * Filled only when a school is picked or when the saved school id matches a school in a list
	 * response.
	 */
	@AbIocView(id = R.id.et_school)
	private TextView et_school;
	/**
	 * Runs checkInput and then posts the whole form.
	 */
	@AbIocView(id = R.id.text_editSubmit)
	private Button text_editSubmit;

	/**
	 * The ids of the male and female buttons are the cases in the gender switch.
	 */
	@AbIocView(id = R.id.male)
	private RadioButton male;
	@AbIocView(id = R.id.female)
	private RadioButton female;
	/**
	 * Holds "男" or "女". It stays null until a radio button is checked, either by the user or by
	 * the profile load.
	 */
	private String gender;// 性别

	/**
	 * True from onPreExecute to onPostExecute of the submit task. While true, another tap on
	 * submit only shows a toast.
	 */
	public boolean loading = false;
	// 操作选择器
	private View dialogView;
	/**
	 * A bottom sheet with the camera, album and close buttons. Its content view is attached each
	 * time showDialog runs.
	 */
	private Dialog dialog;
	private Button takingPictures;// 拍照
	private Button selectPphotoAlbum;// 从相册选择
	private Button btnClose;// 关闭操作
	/**
	 * For the camera, this is the output file chosen before launching, because onActivityResult
	 * rebuilds the file from this path. For the album, it is the resolved path of the chosen
	 * image.
	 */
	private String imgPath;
	/**
	 * The three request codes tell onActivityResult which step is returning: camera, album or
	 * crop.
	 */
	private int TAKE_PICTURE = 100;
	private int PHOTO_ALBUM = 200;
	private int CROP_PICTURE = 300;

	/**
	 * Set as a side effect of getUploadTempFile when the crop intent is built. Both upload paths
	 * refuse to run while it is empty.
	 */
	private String protraitPath; // 裁剪后头像的存储路径
	/**
	 * Looked up with findViewById in initView rather than injected. Clicking it opens the photo
	 * source dialog.
	 */
	private RoundImageView userHead; // 用户头像

	/**
	 * Holds the server profile, and only entry 0 is read. It is empty until the profile request
	 * succeeds, so each list task checks its size before matching saved ids.
	 */
	private List<UserInfo> userInfo; // 用户数据

	// 图片异步加载工具类
	private AbImageLoader imageLoader = null;

	/**
	 * The province popup. It is created once, on the first call to showPopup, and reused after
	 * that.
	 */
	private PopupWindow window;
	/**
	 * The four ListViews are built in code and used as the content of the popups.
	 */
	private ListView proListView;// 省列表
	private ListView cityListView;// 市列表
	private ListView areaListView;// 区列表
	private ListView schoolListView;// 学校列表

	/**
	 * These lists are cleared and refilled in place by the list tasks and by the click handlers.
	 * The cities adapter wraps allCities directly, so refilling that list changes what it shows.
	 */
	private List<UserInfoAreas> allProviences = new ArrayList<UserInfoAreas>();// 所有的省
	private List<UserInfoAreas> allCities = new ArrayList<UserInfoAreas>();// 所有的市
	private List<UserInfoAreas> allAreas = new ArrayList<UserInfoAreas>();// 所有地区
	private List<UserInfoAreas> allSchools = new ArrayList<UserInfoAreas>();// 所有大学

	/**
	 * Each selection starts as an empty object whose id is null. checkInput rejects any selection
	 * whose id is empty, so each level must be matched from saved ids or picked by the user.
	 */
	private UserInfoAreas mProvience = new UserInfoAreas();// 选择的省
	private UserInfoAreas mCity = new UserInfoAreas();// 选择的市
	private UserInfoAreas mArea = new UserInfoAreas();// 选择的地区
	private UserInfoAreas mSchool = new UserInfoAreas();// 选择的大学

	/**
	 * Created once over allCities and reattached after each city response. The other levels get a
	 * new adapter on every response.
	 */
	ShowAddressAdapter cities;// 展示地址的adapter
	/**
	 * The city, area and school popups are created again on every click, each sized to its
	 * TextView's current width.
	 */
	private PopupWindow showCity;
	private PopupWindow showArea;
	private PopupWindow showSchool;

	/**
	 * The directory where crop output is written, under the external storage root.
	 */
	String filePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/SuperGroundAttack/temp" + "/";

	/**
	 * Triggered by the profile task once userInfo is filled. It requests the lists for the saved
	 * province, city and area names so that the matching loops can restore the saved selections.
	 * The three requests run at the same time, so they can finish in any order.
	 */
	private Handler postHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (userInfo != null && userInfo.size() > 0) {
				new MyAsyncTaskAllCitiesByProHttp().execute(userInfo.get(0)
						.getUsr_provinceName());
				new MyAsyncTaskAllAreasByCityHttp().execute(userInfo.get(0)
						.getUsr_CityName());
				new MyAsyncTaskAllSchoolsHttp().execute(userInfo.get(0)
						.getUsr_DistrictName());
			}
		}
	};

	/**
	 * The content view must be set before initView, because initView uses the injected fields
	 * straight away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_edituserinformation);
		// Scales the inflated layout through the AbViewUtil library helper before any listeners
		// are set.
		AbViewUtil.scaleContentView(rootView);

		initView();
	}

	private void addWebViewEvent(String editUri) {

	}

	/**
	 * Wires clicks, shows the stored avatar, builds the photo dialog and starts the province and
	 * profile requests. initEditInfo then creates the ListViews. Those requests are started before
	 * the ListViews exist, but their onPostExecute runs later on the main thread, after this
	 * method has returned, so the views are ready by the time the results arrive.
	 */
	private void initView() {
		imageLoader = new AbImageLoader(this);
		userHead = (RoundImageView) findViewById(R.id.userHead);
		// An empty list, rather than null, so that the size() checks in the list callbacks work
		// before the profile arrives.
		userInfo = new ArrayList<UserInfo>();
		ll_back.setOnClickListener(this);
		userHead.setOnClickListener(this);
		editSubmit.setOnClickListener(this);
		// 获取用户头像并设置
		getApp().getUserModel();
		// 用户头像
		String userHeadUri = getApp().getUserModel().getUsr_Photo();
		// The avatar is loaded only when the user model has a photo URL. Otherwise the layout's
		// default image stays.
		if (!TextUtils.isEmpty(userHeadUri)) {
			imageLoader.display(userHead, userHeadUri);
		}

		// Built here so that the dialog and its buttons exist before any click can reach
		// showDialog.
		initOperationDialog();

		String editUri = getString(R.string.HtmlUpdateUserinfo_uri)
				+ "?userId=" + getApp().getUserModel().getUsr_UserID();
		System.out.println("------加载路径修改用户信息editUri-----" + editUri);
		addWebViewEvent(editUri);

		// initEditInfo starts the same request again. Each response clears and refills
		// allProviences and installs a new adapter.
		new MyAsyncTaskAllProviencesHttp().execute();
		// 获取用户填写的信息
		new MyAsyncTaskGetUserInfoHttp()
				.execute(getApp().getUserModel().getUsr_UserID());
		// 填写信息初始化设置
		initEditInfo();
	}

	/**
	 * Creates the four ListViews, the cascading item-click handlers, the gender listener and the
	 * touch handling for the long text fields, and registers clicks for the date and location
	 * fields.
	 */
	@SuppressWarnings("deprecation")
	private void initEditInfo() {
		// 获取所有地区
		new MyAsyncTaskAllProviencesHttp().execute();
		proListView = new ListView(this);
		cityListView = new ListView(this);
		areaListView = new ListView(this);
		schoolListView = new ListView(this);
		// The adapter is made once here over the shared allCities list, and the city task reuses
		// it.
		cities = new ShowAddressAdapter(allCities, this);

		// 省点击事件
		proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A province pick replaces mProvience, puts the placeholder text back on the lower
			// fields, and empties the lower lists and selections so that no stale city, area or
			// school can be submitted. It then requests the cities for the province's name.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (allProviences != null) {
					mProvience = allProviences.get(position);
					et_province.setText(mProvience.getName());
					et_city.setText("地市");
					et_area.setText("区域");
					et_school.setText("");
					// 清空原有
					allCities.clear();
					allAreas.clear();
					allSchools.clear();
					mCity = new UserInfoAreas();
					mArea = new UserInfoAreas();
					mSchool = new UserInfoAreas();
					// 获取省下市的地区
					new MyAsyncTaskAllCitiesByProHttp().execute(mProvience.getName());
				}
				// window is non-null here, because this list is only ever shown inside it.
				if (window.isShowing()) {
					window.dismiss();
				}

			}
		});
		// 城市点击事件
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A city pick resets area and school in the same way as the province pick, and then
			// requests the areas for the city's name.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (allCities != null) {
					mCity = allCities.get(position);
					et_city.setText(mCity.getName());
					et_area.setText("区域");
					et_school.setText("");
					// 清空原有
					allAreas.clear();
					allSchools.clear();
					mArea = new UserInfoAreas();
					mSchool = new UserInfoAreas();
					// 根据选择的市获取地区
					new MyAsyncTaskAllAreasByCityHttp().execute(mCity.getName());
				}
				if (showCity.isShowing()) {
					showCity.dismiss();
				}

			}
		});
		// 地区点击事件
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// An area pick clears only the school level, and then requests schools using the
			// area's name.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (allAreas != null) {
					mArea = allAreas.get(position);
					et_area.setText(mArea.getName());
					et_school.setText("");
					// 清空原有
					allSchools.clear();
					mSchool = new UserInfoAreas();
					// 根据选择的地区获取学校
					new MyAsyncTaskAllSchoolsHttp().execute(mArea.getName());
				}
				if (showArea.isShowing()) {
					showArea.dismiss();
				}
			}
		});
		// 学校点击事件
		schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A school pick is the last level, so it only records the selection and shows its
			// name.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (allSchools != null) {
					mSchool = allSchools.get(position);
					et_school.setText(mSchool.getName());
				}
				if (showSchool.isShowing()) {
					showSchool.dismiss();
				}
			}
		});
		// 性别
		et_gender
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Ids other than the two radio buttons leave gender unchanged.
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						switch (checkedId) {
						case R.id.male:
							gender = "男";
							break;
						case R.id.female:
							gender = "女";
							break;
						default:
							break;
						}

					}
				});
		// 自我介绍EditText特殊事件
		et_introduction.setOnTouchListener(new View.OnTouchListener() {

			// While a finger is down or moving, the ScrollView is asked not to intercept, so the
			// EditText scrolls its own text. ACTION_UP hands scrolling back. Returning false lets
			// the EditText still handle the event normally.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		// 求职经历EditText特殊事件
		et_experience.setOnTouchListener(new View.OnTouchListener() {

			// The same touch handling as the introduction field, applied to the experience field.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

		// 出生年月日选择
		et_birth.clearFocus(); // 页面跳转时失去焦点
		et_birth.setOnClickListener(this);
		et_admissionTime.setOnClickListener(this);
		text_editSubmit.setOnClickListener(this);

		et_province.setOnClickListener(this);

		et_city.setOnClickListener(this);
		et_area.setOnClickListener(this);
		et_school.setOnClickListener(this);

	}

	/**
	 * 初始化相机相册选择器
	 */
	private void initOperationDialog() {
		// The dialog view is inflated once here, and showDialog attaches it to the dialog.
		dialogView = this.getLayoutInflater().inflate(
				R.layout.activity_edituserinfo_popuoperat, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		takingPictures = (Button) dialogView.findViewById(R.id.takingPictures);
		takingPictures.setOnClickListener(this);
		selectPphotoAlbum = (Button) dialogView
				.findViewById(R.id.selectPphotoAlbum);
		selectPphotoAlbum.setOnClickListener(this);
		btnClose = (Button) dialogView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
	}

	/**
	 * Dispatches on the identity of the clicked view. The dialog buttons are handled here too,
	 * because initOperationDialog registers this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		// 选择器被单击时
		if (v == userHead) {
			showDialog();
		} else if (v == ll_back) {
			AnimationUtil.finishActivityAnimation(EditUserInformationActivity.this);
		} else if (v == btnClose) {
			dialog.dismiss();
		}
		// 从相册选择被点击
		else if (v == selectPphotoAlbum) {
			dialog.dismiss();
			openAlbum();
		}
		// 拍照被点击
		else if (v == takingPictures) {
			// The camera is launched before the dialog is dismissed. The album branch dismisses
			// first.
			takePicture();
			dialog.dismiss();
		}
		// 修改提交
		else if (v == editSubmit) {
			uploadPicToSuperServer();

		}
		// 出生年月日选择
		else if (v == et_birth) {
			// The picker opens at 1990-01-01, because month 0 is January. Its result is written
			// with no padding.
			DatePickerDialog datePicker = new DatePickerDialog(
					EditUserInformationActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear counts from zero. For example, picking 5 March 1990
							// gives 2, which is written as "1990-3-5".
							et_birth.setText(year + "-" + (monthOfYear + 1)
									+ "-" + dayOfMonth);
						}
					}, 1990, 0, 1);
			datePicker.show();
		}
		// 入学时间
		else if (v == et_admissionTime) {
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog datePicker = new DatePickerDialog(
					EditUserInformationActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							et_admissionTime.setText(year + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth);
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datePicker.show();
		}
		// 提交修改的信息
		else if (v == text_editSubmit) {
			// Validation runs first. The loading flag then stops a second post while one is in
			// flight.
			if (checkInput()) {
				// 进行数据接口请求操作
				if (loading) {
					onlyShowToast(" 正在提交。。。");
				} else {
					// The form post and the chat nickname update run independently, so the
					// nickname is sent even if the form post fails.
					new MyAsyncTaskPostUserInfoHttp().execute();
					// 用户昵称同步到聊天服务器
					uploadNickNameToServer(et_nickname.getText().toString());
					
				}
			}
		}
		// 省份选择
		else if (v == et_province) {
			// Only the province field uses the cached popup in showPopup.
			showPopup(et_province, proListView);
		}
		// 地市选择
		else if (v == et_city) {
			// The popup is created at the click, so et_city already has its laid-out width.
			showCity = new PopupWindow(this);
			showCity.setWidth(et_city.getWidth());
			showCity.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			showCity.setFocusable(true);
			// 设置PopupWindow显示列表.
			showCity.setContentView(cityListView);
			if (!showCity.isShowing()) {
				showCity.showAsDropDown(et_city, 0, 0);
			}
		}
		//区域选择
		else if (v == et_area) {
			showArea = new PopupWindow(this);
			showArea.setWidth(et_area.getWidth());
			showArea.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			showArea.setFocusable(true);
			// 设置PopupWindow显示列表.
			showArea.setContentView(areaListView);
			if (!showArea.isShowing()) {
				showArea.showAsDropDown(et_area, 0, 0);
			}
		} 
		//学校选择
		else if (v == et_school) {
			showSchool = new PopupWindow(this);
			showSchool.setWidth(et_school.getWidth());
			showSchool.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			showSchool.setFocusable(true);
			// 设置PopupWindow显示列表.
			showSchool.setContentView(schoolListView);
			if (!showSchool.isShowing()) {
				showSchool.showAsDropDown(et_school, 0, 0);
			}
		} 
		
	}

	/**
	 * 显示地区
	 * 
	 * @param view
	 * @param listView
	 */
	private void showPopup(TextView view, ListView listView) {
		// The popup is configured only on first use, with that call's width and list. Later calls
		// just show the same popup again below the given view.
		if (window == null) {
			window = new PopupWindow(this);
			window.setWidth(view.getWidth());
			window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setFocusable(true);
			// 设置PopupWindow显示列表.
			window.setContentView(listView);
		}
		// 显示PopupWindow
		window.showAsDropDown(view, 0, 0);
	}

	/**
	 * 输入检测接口
	 */
	private boolean checkInput() {
		// The checks run in a fixed order, and the first failure shows a toast and returns false.
		// A ParseException on a date shows a toast but does not return, so checking goes on to the
		// next fields.
		if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
			onlyShowToast("姓名不能为空");
			return false;
		} else if (TextUtils.isEmpty(et_birth.getText().toString().trim())) {
			onlyShowToast("出生年月日不能为空");
			return false;
		} else {
			try {
				// For example, "2000-5-7" parses. A date later than the current time is rejected.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date birth = format.parse(et_birth.getText().toString().trim());
				// 出生年月日大于当前年月日返回
				if (birth.getTime() > new Date().getTime()) {
					onlyShowToast("出生年月日不能大于当前日期");
					return false;
				}
			} catch (ParseException e) {
				onlyShowToast("出生年月日异常，请联系客服人员");
			}

			if (TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
				onlyShowToast("昵称不能为空");
				return false;
			} else if (TextUtils.isEmpty(mProvience.getId())) {
				onlyShowToast("省份不能为空");
				return false;
			} else if (TextUtils.isEmpty(mCity.getId())) {
				onlyShowToast("城市不能为空");
				return false;
			} else if (TextUtils.isEmpty(mArea.getId())) {
				onlyShowToast("地区不能为空");
				return false;
			} else if (TextUtils.isEmpty(mSchool.getId())) {
				onlyShowToast("学校不能为空");
				return false;
			}
			else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
				onlyShowToast("电话不能为空");
				return false;
			} else if (!FormCheckUtils.CheckNumber(et_phone.getText()
					.toString())) {
				onlyShowToast("电话只能为数字");
				return false;
			} else if (TextUtils.isEmpty(et_admissionTime.getText().toString()
					.trim())) {
				onlyShowToast("入学时间不能为空");
				return false;
			} else {
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date admissionTime = format.parse(et_admissionTime
							.getText().toString().trim());
					// 入学时间
					if (admissionTime.getTime() > new Date().getTime()) {
						onlyShowToast("入学时间不能大于当前日期");
						return false;
					}
				} catch (ParseException e) {
					onlyShowToast("入学时间异常，请联系客服人员");
				}

				// Email and QQ are optional. Each is checked only when it is non-empty.
				if (!TextUtils.isEmpty(et_email.getText().toString())
						&& !FormCheckUtils.CheckEmail(et_email.getText()
								.toString())) {
					onlyShowToast("邮箱格式不正确");
					return false;
				} else if (!TextUtils.isEmpty(et_qq.getText().toString())
						&& !FormCheckUtils
								.CheckNumber(et_qq.getText().toString())) {
					onlyShowToast("QQ号码只能是数字");
					return false;
				} else if (TextUtils.isEmpty(et_height.getText().toString()
						.trim())) {
					onlyShowToast("身高不能为空");
					return false;
				} else if (!FormCheckUtils.CheckNumber(et_height.getText()
						.toString())) {
					onlyShowToast("身高只能为数字！");
					return false;
				} else {
					return true;
				}
			}

		}
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	public void takePicture() {
		// Runs only when external storage is mounted. The photo goes to the public Pictures
		// directory, named by the current milliseconds.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File outDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!outDir.exists()) {
				outDir.mkdirs();
			}
			File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
			imgPath = outFile.getAbsolutePath();
			// 指定路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, TAKE_PICTURE);
		} else {
			onlyShowToast("手机设备无存储SDCard,请确认已经插入SD卡.");
		}
	}

	/**
	 * 打开相册获取图片
	 */
	public void openAlbum() {
		Intent intent = new Intent();
		// 相册区分图片与非图片
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PHOTO_ALBUM);
	}

	/**
	 * 操作返回处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera or album results lead into cropping, and a successful crop leads to display and
		// upload. A cancelled camera shows nothing, while any other non-OK result shows a failure
		// toast.
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照后返回
		if (requestCode == TAKE_PICTURE) {
			if (resultCode == RESULT_OK) {
				File outFile = new File(imgPath);
				startPhotoZoom(Uri.fromFile(outFile));
			} else if (resultCode != RESULT_CANCELED) {
				onlyShowToast("拍照失败");
			}
		}
		// 相册获取图片后返回
		else if (requestCode == PHOTO_ALBUM) {
			if (resultCode == RESULT_OK) {
				// 获取图片uri
				Uri uri = data.getData();
				if (uri != null) {
					startPhotoZoom(uri);
					// 手机上的图片路径
					imgPath = getRealPathFromURI(uri);
				} else {
					onlyShowToast("从相册获取图片失败");
				}
			}
		}
		// 裁剪
		else if (requestCode == CROP_PICTURE) {
			// protraitPath was set when the crop intent was built, so it names the file the
			// cropper wrote.
			if (resultCode == RESULT_OK) {
				setImageView(protraitPath);
				// The avatar is uploaded as soon as the crop succeeds, without waiting for the
				// form submit.
				uploadPicToSuperServer();
				
			}
		}
	}

	/**
	 * 展示图片
	 * 
	 * @param realPath
	 *            图片本地路径
	 */
	private void setImageView(String realPath) {
		// 获取图片旋转角度
		Bitmap bmp = BitmapFactory.decodeFile(realPath);
		// Any degree of zero or less shows the bitmap as decoded. Otherwise the bitmap is rotated.
		// For example, EXIF ROTATE_90 gives 90, which produces a copy turned 90 degrees.
		int degree = readPictureDegree(realPath);
		if (degree <= 0) {
			userHead.setImageBitmap(bmp);
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// Builds a rotated, filtered copy of the full bitmap using the matrix.
			Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,
					bmp.getWidth(), bmp.getHeight(), matrix, true);
			userHead.setImageBitmap(resizedBitmap);
		}
	}

	/**
	 * 通过uri获取手机上的图片路径
	 * 
	 * @param contentUri
	 */
	public String getRealPathFromURI(Uri contentUri) {
		// Reads the MediaStore DATA column for the URI. Any exception, such as a missing column or
		// a null cursor, falls back to the URI's own path.
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return contentUri.getPath();
		}
	}

	/**
	 * 获取图片旋转角度
	 * 
	 * @param path
	 *            文件地址
	 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation to 0, 90, 180 or 270. An unreadable file, or any other
		// orientation value, gives 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 显示相机相册选项
	 * 
	 */
	private void showDialog() {
		// Attaches the dialog view at full width, sets the slide animation, and gives the window x
		// 0 and y equal to the display height. Tapping outside the dialog cancels it.
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.operatPopMenu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.xmlnull);
		super.onDestroy();

	}

	/**
	 * 网络接口部分
	 * 所有省
	 * 
	 */
	class MyAsyncTaskAllProviencesHttp extends AsyncTask<String, String, String> {
		/**
		 * The province request sends an empty parameter map by POST.
		 */
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			return MyHttpHelper.doRequestForString(
					getApplicationContext(),
					getString(R.string.HttpAllProviences_API), MyHttpHelper.HTTP_POST, map);
		}

		/**
		 * A result of "1" replaces allProviences with the parsed data, and a new adapter is
		 * installed. The saved-province match runs only if the profile has already arrived. If
		 * this response comes first, mProvience stays empty even though et_province shows the
		 * saved name. Any other result shows the server's msg, and a parse failure shows a generic
		 * toast.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						allProviences.clear();
						allProviences.addAll(getGson()
								.fromJson(
										obj.getString("data"),
										new TypeToken<List<UserInfoAreas>>() {
										}.getType()));
						ShowAddressAdapter pro = new ShowAddressAdapter(
								allProviences, getApplicationContext());
						if (userInfo.size() > 0) {
							// mProvience这里是用户所在的省
							for (UserInfoAreas s : allProviences) {
								// 从所有省中获取用户所在的具体某个省
								if (s.getId()
										.equals(userInfo.get(0)
												.getUsr_ProvinceId())) {
									mProvience = s;
									break;
								} else {
									continue;
								}
							}
						}
						proListView.setAdapter(pro);
						pro.notifyDataSetChanged();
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
	 * 省下的市
	 */
	public class MyAsyncTaskAllCitiesByProHttp extends
			AsyncTask<String, String, String> {
		/**
		 * Sends the province name under the key privanceName.
		 */
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("privanceName", params[0]);
			return MyHttpHelper
					.doRequestForString(getApplicationContext(),
							getString(R.string.HttpAllCitiesByPro_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						allCities.clear();
						allCities
								.addAll(getGson()
										.fromJson(
												obj.getString("data"),
												new TypeToken<List<UserInfoAreas>>() {
												}.getType()));
						// The match against the saved city id runs on every response, including
						// those started by a user's province pick. mCity is set whenever the saved
						// city id appears in the new list.
						if (userInfo.size() > 0) {
							// mCity这里是用户所在的市
							for (UserInfoAreas s : allCities) {
								// 从所有市中获取用户的所在的具体某个市
								if (s.getId().equals(
										userInfo.get(0).getUsr_CityId())) {
									mCity = s;
									break;
								} else {
									continue;
								}
							}
						}
						// The shared cities adapter already wraps the refilled list, so it only
						// needs to be reattached and notified.
						cityListView.setAdapter(cities);
						cities.notifyDataSetChanged();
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
	 * 市下的区域
	 */
	public class MyAsyncTaskAllAreasByCityHttp extends
			AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Sends the city name under the key cityName.
			map.put("cityName", params[0]);
			return MyHttpHelper
					.doRequestForString(getApplicationContext(),
							getString(R.string.HttpAllAreasByCity_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						allAreas.clear();
						allAreas.addAll(getGson()
								.fromJson(
										obj.getString("data"),
										new TypeToken<List<UserInfoAreas>>() {
										}.getType()));
						ShowAddressAdapter areas = new ShowAddressAdapter(
								allAreas, getApplicationContext());
						// Restores mArea from the saved district id when it appears in the
						// response.
						if (userInfo.size() > 0) {
							// mArea这里是用户所在的地区
							for (UserInfoAreas s : allAreas) {
								// 从所有地区中获取用户所在的具体某个地区
								if (s.getId().equals(
										userInfo.get(0).getUsr_DistrictId())) {
									mArea = s;
									break;
								} else {
									continue;
								}
							}
						}
						areaListView.setAdapter(areas);
						areas.notifyDataSetChanged();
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
	 * 获取地区下所有的学校
	 */
	public class MyAsyncTaskAllSchoolsHttp extends
			AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The value sent under districtcode is an area name, either the saved district name or
			// the picked area's name.
			map.put("districtcode", params[0]);
			return MyHttpHelper.doRequestForString(
					getApplicationContext(),
					getString(R.string.HttpAllSchoolsByArea_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						allSchools.clear();
						allSchools.addAll(getGson()
								.fromJson(
										obj.getString("data"),
										new TypeToken<List<UserInfoAreas>>() {
										}.getType()));
						ShowAddressAdapter school = new ShowAddressAdapter(
								allSchools, getApplicationContext());
						if (userInfo.size() > 0) {
							// mSchool这里是用户所在的学校
							for (UserInfoAreas s : allSchools) {
								// 从所有学校中获取用户所在的具体某个学校
								if (s.getId().equals(
										userInfo.get(0).getUsr_DepCode())) {
									// Unlike the other levels, a match here also sets the field's
									// text, because the profile load never fills et_school.
									mSchool = s;
									et_school.setText(mSchool.getName());
									break;
								} else {
									continue;
								}
							}
						}
						schoolListView.setAdapter(school);
						school.notifyDataSetChanged();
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
	 * 获取用户相关填写的数据
	 */
	class MyAsyncTaskGetUserInfoHttp extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Requests the profile for the current user id.
			map.put("userId", params[0]);
			return MyHttpHelper.doRequestForString(
					getApplicationContext(),
					getString(R.string.HttpGetUserEditInfo_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						// Cleared and refilled in place, because the list callbacks keep reading
						// this same list.
						userInfo.clear();
						userInfo.addAll(getGson().fromJson(
								obj.getString("data"),
								new TypeToken<List<UserInfo>>() {
								}.getType()));
						if (userInfo != null && userInfo.size() > 0) {
							// The message is handled on the main thread after this callback
							// returns, so the three list requests start after the form has been
							// filled.
							postHandler.sendEmptyMessage(0);
							UserInfo info = userInfo.get(0);
							et_myId.setText(info.getUsr_UserID());
							// 推荐人ID
							if (TextUtils.isEmpty(info.getUsr_EmployeeID())) {
								et_refereeId.setEnabled(true);
							} else {
								et_refereeId.setEnabled(false);
								et_refereeId.setText(info.getUsr_EmployeeID());
							}
							et_name.setText(info.getUsr_User_ActualName());
							// 性别
							if ("男".equals(info.getUsr_Sex())) {
								et_gender.check(R.id.male);
							} else {
								et_gender.check(R.id.female);
							}
							et_height.setText(info.getUsr_Height());
							// 生日
							if (!TextUtils.isEmpty(info.getUsr_Birthday())) {
								// Keeps the date part before the first space. For example,
								// "1995-06-01 00:00:00" becomes "1995-06-01".
								et_birth.setText(info.getUsr_Birthday().split(
										" ")[0]);
							}
							// 入学时间
							if (!TextUtils.isEmpty(info.getUsr_EntranceTime())) {
								et_admissionTime.setText(info
										.getUsr_EntranceTime().split(" ")[0]);
							}
							et_phone.setText(info.getUsr_MobilePhone());
							et_qq.setText(info.getUsr_QQ());
							et_email.setText(info.getUsr_EmailAddress());
							et_introduction.setText(info.getUsr_Introduce());
							et_experience.setText(info.getUsr_Experience());
							et_zhifu.setText(info.getUsr_alipay_count());
							et_nickname.setText(info.getUsr_UserAlia());
							// Empty names leave the layout's placeholder text in place.
							if (!TextUtils.isEmpty(info.getUsr_provinceName())) {
								et_province.setText(info.getUsr_provinceName());
							}
							if (!TextUtils.isEmpty(info.getUsr_CityName())) {
								et_city.setText(info.getUsr_CityName());
							}
							if (!TextUtils.isEmpty(info.getUsr_DistrictName())) {
								et_area.setText(info.getUsr_DistrictName());
							}
						}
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
	 * 提交填写的信息
	 */
	class MyAsyncTaskPostUserInfoHttp extends AsyncTask<String, String, String> {
		/**
		 * Built in doInBackground and read again in onPostExecute for the alipay count.
		 */
		HashMap<String, String> map = new HashMap<String, String>();

		@Override
		protected void onPreExecute() {
			// Shows the progress bar and sets loading before the background work begins.
			super.onPreExecute();
			ProgressUtil.startProgressBar(EditUserInformationActivity.this);
			loading = true;
		}

		@Override
		protected String doInBackground(String... params) {
			// Every form value is read into the map. A blank referee id is sent as the "unEnable"
			// marker.
			map.put("userId", et_myId.getText().toString());
			// 推荐人ID
			if (TextUtils.isEmpty(et_refereeId.getText().toString().trim())) {
				map.put("recommendId", "unEnable");
			} else {
				map.put("recommendId", et_refereeId.getText().toString());
			}
			map.put("name", et_name.getText().toString());
			// The nickname key carries the model's user name, while the edited nickname goes under
			// userAlia.
			map.put("nickname", getApp().getUserModel().getUsr_UserName());
			map.put("gender", gender);
			System.out.println(gender + "==========================");
			map.put("bodyHight", et_height.getText().toString());
			map.put("birthday", et_birth.getText().toString());

			// 省
			if (mProvience.getId() != null) {
				map.put("privanceId", mProvience.getId());
				map.put("privanceName", mProvience.getName());
			} else { // 得到之前所在的省
				map.put("privanceId", userInfo.get(0).getUsr_ProvinceId());
				map.put("privanceName", userInfo.get(0).getUsr_provinceName());
			}
			// 市
			if (mCity.getId() != null) {
				map.put("cityId", mCity.getId());
				map.put("cityName", mCity.getName());
			} else { // 得到之前所在的市
				map.put("cityId", userInfo.get(0).getUsr_CityId());
				map.put("cityName", userInfo.get(0).getUsr_CityName());
			}
			// 地区
			if (mArea.getId() != null) {
				map.put("districtId", mArea.getId());
				map.put("districtName", mArea.getName());
			} else { // 得到之前所在的地区
				map.put("districtId", userInfo.get(0).getUsr_DistrictId());
				map.put("districtName", userInfo.get(0).getUsr_DistrictName());
			}
			//学校
			if (mSchool.getId() != null) {
				// A missing school selection is sent as "0".
				map.put("school", mSchool.getId());
			} else { // 未选择学校
				map.put("school", "0");
			}
			map.put("entranceTime", et_admissionTime.getText().toString());
			map.put("phone", et_phone.getText().toString());
			map.put("qq", et_qq.getText().toString());
			map.put("email", et_email.getText().toString());
			map.put("introduce", et_introduction.getText().toString());
			map.put("experience", et_experience.getText().toString());
			map.put("alipayCount", et_zhifu.getText().toString());
			map.put("userAlia", et_nickname.getText().toString());

			return MyHttpHelper.doRequestForString(
					getApplicationContext(),
					getString(R.string.HttpPostUserEditInfo_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			// Progress and loading are cleared before the result is checked, so a failed submit
			// can be retried.
			ProgressUtil.stopProgressBar();
			loading = false;
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						// On success, only the alipay count is copied into the global user model
						// before the screen closes.
						UserModel model = getApp().getUserModel();
						model.setUsr_alipay_count(map.get("alipayCount"));
						onlyShowToast(obj.getString("msg"));
						finish();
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
	 * 上传头像到服务器
	 */
	class MyAsyncTaskUploadPictureHttp extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows progress while the Base64 image is uploaded.
			ProgressUtil.startProgressBar(EditUserInformationActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", getApp().getUserModel().getUsr_UserID());
			// params[0] is the Base64 string built from protraitPath by Tool.getImageBase64String.
			map.put("pictureinfo", params[0]);
			Tool.w("上传参数：" + map.toString());
			return MyHttpHelper.doRequestForString(
					getApplicationContext(),
					getString(R.string.HttpUploadPicture_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					// On success, data holds the new photo URL, which replaces the global model's
					// photo before the screen closes.
					if (obj.getString("result").equals("1")) {
						onlyShowToast(obj.getString("msg"));
						// 修改全局用户头像
						getApp().getUserModel().setUsr_Photo(
								obj.getString("data"));
						AnimationUtil.finishActivityAnimation(EditUserInformationActivity.this);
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
	 * 图像截取工具
	 */
	private void startPhotoZoom(Uri data) {
		// Starts the system crop action with a 1:1 aspect ratio and a 200 by 200 output, scaling
		// up if needed. The result is written to the URI from getUploadTempFile and comes back
		// with CROP_PICTURE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// getUploadTempFile also sets protraitPath as a side effect. When storage is not mounted
		// it returns null and protraitPath keeps its previous value.
		intent.putExtra("output", getUploadTempFile(data));
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, CROP_PICTURE);
	}
	/**
	 * 上传之前的临时图像
	 */
	private Uri getUploadTempFile(Uri uri) {
		Uri imgUri;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(filePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// yyyyMMddHHmmss gives a 14-digit timestamp, so crops started in different seconds get
			// distinct file names.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
			// 如果是标准Uri
			if (StringUtils.isEmpty(thePath)) {
				ImageUtils.getAbsoluteImagePath(EditUserInformationActivity.this, uri);
			}
			// The extension is always jpg, so the crop file is named super_crop_ plus the
			// timestamp plus ".jpg".
			String ext = "jpg";
			ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
			// 照片命名
			String cropFileName = "super_crop_" + timeStamp + "." + ext;
			// 裁剪头像的绝对路径
			protraitPath = filePath + cropFileName;
			File protraitFile = new File(protraitPath);
			imgUri = Uri.fromFile(protraitFile);
		} else {
			imgUri = null;
		}
		return imgUri;
	}

	
	
	/**
	 * 上传Icon到服务器
	 */
	private void uploadPicToSuperServer() {
		// An empty protraitPath means no crop has been set up yet, so nothing is sent.
		if (TextUtils.isEmpty(protraitPath)) {
			onlyShowToast("请选择上传的头像");
		} else {
			// Uploads the Base64 avatar to the app server and passes the same file path to the
			// chat server.
			new MyAsyncTaskUploadPictureHttp().execute(Tool.getImageBase64String(protraitPath));
			//用户icon上传至聊天服务器
			uploadPicToServer(protraitPath);
		}
	}
	/**
	 * 上传图片到聊天服务器
	 */
	private void uploadPicToServer(String imagePath){
		// Sends the new image path for the chat login user, then drops that user's cached image by
		// name so it is not served from the cache.
		GotyeUser loginUser = GotyeAPI.getInstance().getLoginUser();
		GotyeAPI.getInstance().reqModifyUserInfo(loginUser, imagePath);
		ImageCache.getInstance().removeKey(loginUser.getName());
	}
	/**
	 * 上传昵称到聊天服务器
	 */
	private void uploadNickNameToServer(String nickname){
		// Sets the nickname on the login user object and sends the change without an image path.
		GotyeUser loginUser = GotyeAPI.getInstance().getLoginUser();
		loginUser.setNickname(nickname);
		GotyeAPI.getInstance().reqModifyUserInfo(loginUser, null);
	}

}
