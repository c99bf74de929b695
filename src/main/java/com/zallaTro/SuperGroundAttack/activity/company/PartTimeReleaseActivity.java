/*
 * Publishes a part-time job posting from a form, where province, city, area, job type and salary
 * unit are picked from drop-down lists instead of typed. At start-up two background tasks load the
 * provinces and job types; choosing a province loads its cities, and choosing a city loads its
 * areas. The chosen items are kept in shared fields that the validation and the submit task both
 * read. Submitting validates the form in a fixed order, then posts every field through one
 * background request, and a flag blocks a second submit while the first is still running.
 */
package com.zallaTro.SuperGroundAttack.activity.company;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.adapter.ShowAddressAdapter;
import com.zallaTro.SuperGroundAttack.bean.UserInfoAreas;
import com.zallaTro.SuperGroundAttack.net.MyHttpHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.utils.FormCheckUtils;
import com.zallaTro.SuperGroundAttack.utils.ProgressUtil;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PartTimeReleaseActivity extends BaseActivity implements OnClickListener {

	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	@AbIocView(id = R.id.et_ptType)
	private TextView et_ptType;
	@AbIocView(id = R.id.et_ptTitle)
	private EditText et_ptTitle;
	@AbIocView(id = R.id.et_timeBegin)
	private TextView et_timeBegin;
	@AbIocView(id = R.id.et_timeEnd)
	private TextView et_timeEnd;
	@AbIocView(id = R.id.et_ptPerson)
	private EditText et_ptPerson;
	@AbIocView(id = R.id.et_province)
	private TextView et_province;
	@AbIocView(id = R.id.et_city)
	private TextView et_city;
	@AbIocView(id = R.id.et_area)
	private TextView et_area;
	@AbIocView(id = R.id.et_salary)
	private EditText et_salary;
	@AbIocView(id = R.id.et_salaryPar)
	private TextView et_salaryPar;
	@AbIocView(id = R.id.et_ptContent)
	private EditText et_ptContent;
	@AbIocView(id = R.id.et_ptAddr)
	private EditText et_ptAddr;
	@AbIocView(id = R.id.et_ptContact)
	private EditText et_ptContact;
	@AbIocView(id = R.id.et_ptPhone)
	private EditText et_ptPhone;
	@AbIocView(id = R.id.et_ptEmail)
	private EditText et_ptEmail;
	@AbIocView(id = R.id.btn_email)
	private CheckBox btn_email;
	@AbIocView(id = R.id.btn_phone)
	private CheckBox btn_phone;
	@AbIocView(id = R.id.text_editSubmit)
	private Button text_editSubmit;
	@AbIocView(id = R.id.scrollView)
	private ScrollView scrollView;

	/**
	 * Each list is created once in initView and reused as the content of a new popup on every tap,
	 * so item listeners and adapters set on it stay in place across openings.
	 */
	private ListView proListView = null;
	private ListView cityListView = null;
	private ListView areaListView = null;
	private ListView typeListView = null;
	private ListView parListView = null;

	/**
	 * Each popup is created anew in onClick when its field is tapped, so it is non-null by the
	 * time its list's item listener runs, because that list can only be clicked inside that popup.
	 */
	private PopupWindow showType;
	private PopupWindow window;
	private PopupWindow showCity;
	private PopupWindow showArea;
	private PopupWindow showSalaryPer;

	/**
	 * Background tasks clear and refill these lists, and the item listeners read them by the
	 * clicked position, so a list and its adapter always hold the same entries.
	 */
	private List<UserInfoAreas> allProviences = new ArrayList<UserInfoAreas>();
	private List<UserInfoAreas> allCities = new ArrayList<UserInfoAreas>();
	private List<UserInfoAreas> allAreas = new ArrayList<UserInfoAreas>();
	private List<UserInfoAreas> allType = new ArrayList<UserInfoAreas>();

	// 当前选择的省市县
	private UserInfoAreas mProvience = new UserInfoAreas();
	private UserInfoAreas mCity = new UserInfoAreas();
	private UserInfoAreas mArea = new UserInfoAreas();
	/**
	 * Starts as an empty object and is replaced only when a type is chosen; its id and name are
	 * sent as the job type in the post.
	 */
	private UserInfoAreas mType = new UserInfoAreas();
	/**
	 * Filled from a string resource in initView and read by position when a salary unit is
	 * clicked, so the adapter and this array must stay in the same order.
	 */
	private String[] salaryparArray;
	/**
	 * Set on the UI thread when the post starts and cleared when its result arrives; while it is
	 * true, a second tap on submit only shows a toast.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_company_parttimeedit);
		AbViewUtil.scaleContentView(rootView);
		// initView uses the annotated view fields, so it runs only after the content view has been
		// set.
		initView();
	}

	private void initView() {
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(PartTimeReleaseActivity.this);
			}
		});
		// The province and job-type requests start together and finish independently; until one
		// returns, its popup opens with no adapter and shows nothing.
		new MyAsyncTaskAllProviencesHttp().execute();
		new MyAsyncTaskJobTypeHttp().execute(getString(R.string.HttpGetAllJobType_API));
		salaryparArray = getResources().getStringArray(R.array.salaryPerStr);
		proListView = new ListView(this);
		cityListView = new ListView(this);
		areaListView = new ListView(this);
		typeListView = new ListView(this);
		parListView = new ListView(this);

		proListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (allProviences != null) {
					UserInfoAreas temp = allProviences.get(position);
					mProvience = temp;
					et_province.setText(temp.getName());
					// The city and area labels go back to placeholder text and the chosen city and
					// area are cleared, because their lists are about to be replaced for the new
					// province.
					et_city.setText("地市");
					et_area.setText("区域");
					mCity = new UserInfoAreas();
					mArea = new UserInfoAreas();
					// Cities are requested by the province name, not its id; the reply replaces
					// the city list and rebinds its adapter.
					new MyAsyncTaskAllCitiesByProHttp().execute(mProvience.getName());
				}
				if (window.isShowing()) {
					window.dismiss();
				}
			}
		});

		cityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (allCities != null) {
					UserInfoAreas temp = allCities.get(position);
					mCity = temp;
					et_city.setText(temp.getName());
					et_area.setText("区域");
					mArea = new UserInfoAreas();
					// Picking a city resets only the area, then requests that city's areas by
					// name.
					new MyAsyncTaskAllAreasByCityHttp().execute(mCity.getName());
				}
				if (showCity.isShowing()) {
					showCity.dismiss();
				}
			}
		});

		areaListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (allAreas != null) {
					UserInfoAreas temp = allAreas.get(position);
					mArea = temp;
					et_area.setText(temp.getName());
				}
				if (showArea.isShowing()) {
					showArea.dismiss();
				}
			}
		});

		typeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (allType != null) {
					UserInfoAreas temp = allType.get(position);
					mType = temp;
					et_ptType.setText(temp.getName());
				}
				if (showType.isShowing()) {
					showType.dismiss();
				}
			}
		});

		// Only the unit text is kept, in the label itself; the submit task later appends it to the
		// salary amount.
		parListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (salaryparArray != null) {
					String temp = salaryparArray[position];
					et_salaryPar.setText(temp);
				}
				if (showSalaryPer.isShowing()) {
					showSalaryPer.dismiss();
				}
			}
		});

		// The submit button shows while at least one of the two boxes is checked.
		btn_email.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked || btn_phone.isChecked()) {
					text_editSubmit.setVisibility(View.VISIBLE);
				} else {
					text_editSubmit.setVisibility(View.INVISIBLE);
				}
			}
		});
		btn_phone.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked || btn_email.isChecked()) {
					text_editSubmit.setVisibility(View.VISIBLE);
				} else {
					text_editSubmit.setVisibility(View.INVISIBLE);
				}
			}
		});
		// 事件处理
		et_ptContent.setOnTouchListener(new OnTouchListener() {

			// While a finger is down on the content editor, the outer scroll view is told not to
			// intercept, so the editor can scroll its own text; ACTION_UP hands scrolling back.
			// Returning false lets the editor still handle the event as usual.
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

		// These views are dispatched by id in this activity's onClick.
		et_ptType.setOnClickListener(this);
		et_timeBegin.setOnClickListener(this);
		et_timeEnd.setOnClickListener(this);
		et_province.setOnClickListener(this);
		et_city.setOnClickListener(this);
		et_area.setOnClickListener(this);
		text_editSubmit.setOnClickListener(this);
		et_salaryPar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_ptType: // 兼职类型选择
			// Each tap builds a new popup as wide as the field and focusable, so a tap outside or
			// the back key can close it.
			showType = new PopupWindow(this);
			showType.setWidth(et_ptType.getWidth());
			showType.setHeight(LayoutParams.WRAP_CONTENT);
			showType.setFocusable(true);
			showType.setContentView(typeListView);
			showType.showAsDropDown(et_ptType, 0, 0);
			break;
		case R.id.et_salaryPar: // 薪资单位选择
			showSalaryPer = new PopupWindow(this);
			showSalaryPer.setWidth(et_salaryPar.getWidth());
			showSalaryPer.setHeight(LayoutParams.WRAP_CONTENT);
			showSalaryPer.setFocusable(true);
			// The adapter is rebuilt from the same array on every tap, so the list always shows
			// every salary unit from the resource.
			ArrayAdapter<String> salaryParAdapter = new ArrayAdapter<String>(this, R.layout.address_item, R.id.tv_addr,
					salaryparArray);
			parListView.setAdapter(salaryParAdapter);
			showSalaryPer.setContentView(parListView);
			if (!showSalaryPer.isShowing()) {
				showSalaryPer.showAsDropDown(et_salaryPar, 0, 0);
			}
			break;
		case R.id.et_timeBegin: // 开始时间选择
			// The picker reports zero-based months, hence monthOfYear + 1; picking month index 6
			// writes 7. Values are not zero-padded, giving text such as year-7-1.
			DatePickerDialog dialog = new DatePickerDialog(this, new OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					et_timeBegin.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			}, 2015, 06, 01);
			dialog.show();
			break;
		case R.id.et_timeEnd: // 结束时间选择
			DatePickerDialog dialog1 = new DatePickerDialog(this, new OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					et_timeEnd.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			}, 2015, 06, 01);
			dialog1.show();
			break;
		case R.id.et_province: // 省份选择
			// This popup is closed by the province list's item listener after a choice.
			window = new PopupWindow(this);
			window.setWidth(et_province.getWidth());
			window.setHeight(LayoutParams.WRAP_CONTENT);
			window.setFocusable(true);
			window.setContentView(proListView);
			window.showAsDropDown(et_province, 0, 0);// 控件下方显示
			break;
		case R.id.et_city: // 城市选择
			showCity = new PopupWindow(this);
			showCity.setWidth(et_city.getWidth());
			showCity.setHeight(LayoutParams.WRAP_CONTENT);
			showCity.setFocusable(true);
			showCity.setContentView(cityListView);
			if (!showCity.isShowing()) {
				showCity.showAsDropDown(et_city, 0, 0);
			}
			break;

		case R.id.et_area: // 地区选择
			showArea = new PopupWindow(this);
			showArea.setWidth(et_area.getWidth());
			showArea.setHeight(LayoutParams.WRAP_CONTENT);
			showArea.setFocusable(true);
			showArea.setContentView(areaListView);
			if (!showArea.isShowing()) {
				showArea.showAsDropDown(et_area, 0, 0);
			}
			break;
		case R.id.text_editSubmit: // 兼职发布
			// Validation runs first and shows its own toast on failure; the post starts only when
			// it passes and no earlier post is still loading.
			boolean check = checkView();
			if (check) {
				if (loading) {
					onlyShowToast("正在发布，请等待片刻。。");
					break;
				}
				new MyAsyncTaskPostParttimeInfoHttp().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检查表单值
	 * 
	 * @return 表单是否有效
	 */
	private boolean checkView() {
		// Checks run in a fixed order and stop at the first failure, so one tap shows at most one
		// message; with an empty title and everything else filled, only the title message appears.
		boolean valid = false;
		if (TextUtils.isEmpty(et_ptTitle.getText().toString().trim())) {
			onlyShowToast("标题不能为空");
		} else if (TextUtils.isEmpty(et_ptType.getText().toString().trim())) {
			onlyShowToast("兼职类型不能为空");
		} else if (TextUtils.isEmpty(et_ptPerson.getText().toString().trim())) {
			onlyShowToast("招聘人数不能为空");
		} else if (!FormCheckUtils.CheckNumber(et_ptPerson.getText().toString())) {
			onlyShowToast("招聘人数只能是数字");
		} else if (TextUtils.isEmpty(mProvience.getId())) {
			onlyShowToast("省份不能为空");
		} else if (TextUtils.isEmpty(mCity.getId())) {
			onlyShowToast("城市不能为空");
		} else if (TextUtils.isEmpty(mArea.getId())) {
			onlyShowToast("地区不能为空");
		} else if (TextUtils.isEmpty(et_salary.getText().toString().trim())) {
			onlyShowToast("工资待遇不能为空");
		} else if (!FormCheckUtils.CheckNumber(et_salary.getText().toString())) {
			onlyShowToast("工资待遇只能是数字");
		} else if (TextUtils.isEmpty(et_ptContent.getText().toString().trim())) {
			onlyShowToast("工作内容不能为空");
		} else if (TextUtils.isEmpty(et_ptAddr.getText().toString().trim())) {
			onlyShowToast("地址不能为空");
		} else if (TextUtils.isEmpty(et_ptContact.getText().toString().trim())) {
			onlyShowToast("联系人不能为空");
		} else if (TextUtils.isEmpty(et_ptPhone.getText().toString().trim())) {
			onlyShowToast("联系电话不能为空");
		} else if (!FormCheckUtils.CheckNumber(et_ptPhone.getText().toString())) {
			onlyShowToast("联系电话只能为数字");
		} else if (TextUtils.isEmpty(et_timeBegin.getText().toString().trim())) {
			onlyShowToast("开始时间不能为空");
		} else if (TextUtils.isEmpty(et_timeEnd.getText().toString().trim())) {
			onlyShowToast("结束时间不能为空");
		} else {
			// The picker's unpadded text such as year-7-1 still parses with this pattern, because
			// SimpleDateFormat accepts fewer digits in numeric fields.
			SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date begin = form.parse(et_timeBegin.getText().toString().trim());
				Date end = form.parse(et_timeEnd.getText().toString().trim());
				// An end a day before the begin is rejected, while equal dates pass because only a
				// strictly earlier end fails.
				if (end.getTime() < begin.getTime()) {
					onlyShowToast("结束时间不能小于开始时间");
					return valid;
				}
			} catch (ParseException e) {
				onlyShowToast("时间异常，请联系客服人员！");
			}
			valid = true;
		}
		return valid;
	}

	/***
	 * 下面是加载省市区和兼职类型列表数据
	 */
	class MyAsyncTaskAllProviencesHttp extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The request sends an empty parameter map by POST to the URL held in a string
			// resource.
			return MyHttpHelper.doRequestForString(getApplicationContext(), getString(R.string.HttpGetAllPrivance_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means the request returned no body. result "1" marks success, and any
			// other value comes with a server message in "msg". JSON errors are logged and shown
			// as a server error.
			if (result != null) {
				try {
					final JSONObject obj = new JSONObject(result);
					String resultStr = obj.getString("result");
					// Any result other than the string "1" shows the server's msg and leaves the
					// previous list and adapter untouched.
					if (resultStr.equals("1")) {
						allProviences.clear();
						// TypeToken carries the element type past erasure so Gson builds
						// UserInfoAreas objects.
						allProviences.addAll(getGson().fromJson(obj.getString("data"),
								new TypeToken<List<UserInfoAreas>>() {
								}.getType()));

						ShowAddressAdapter pro = new ShowAddressAdapter(allProviences, getApplicationContext());
						proListView.setAdapter(pro);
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
	 * Loads the cities of one province, named by the first execute argument, into the city list.
	 */
	public class MyAsyncTaskAllCitiesByProHttp extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The province name is sent under the key privanceName, spelled as the server call
			// uses it.
			map.put("privanceName", params[0]);
			return MyHttpHelper.doRequestForString(getApplicationContext(), getString(R.string.HttpGetAllCityByPrivance_API), MyHttpHelper.HTTP_POST,
					map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					final JSONObject obj = new JSONObject(result);
					String resultStr = obj.getString("result");
					if (resultStr.equals("1")) {
						// Clearing before adding replaces the previous province's cities instead
						// of appending to them.
						allCities.clear();
						allCities.addAll(getGson().fromJson(obj.getString("data"),
								new TypeToken<List<UserInfoAreas>>() {
								}.getType()));
						ShowAddressAdapter citys = new ShowAddressAdapter(allCities, getApplicationContext());
						cityListView.setAdapter(citys);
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
	 * Loads the areas of one city, named by the first execute argument, into the area list.
	 */
	public class MyAsyncTaskAllAreasByCityHttp extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cityName", params[0]);
			return MyHttpHelper.doRequestForString(getApplicationContext(), getString(R.string.HttpGetAllAreaByCity_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					final JSONObject obj = new JSONObject(result);
					String resultStr = obj.getString("result");
					if (resultStr.equals("1")) {
						// Replaces the areas of any earlier city so positions in the area list
						// match the newly chosen city.
						allAreas.clear();
						allAreas.addAll(getGson().fromJson(obj.getString("data"),
								new TypeToken<List<UserInfoAreas>>() {
								}.getType()));
						ShowAddressAdapter areas = new ShowAddressAdapter(allAreas, getApplicationContext());
						areaListView.setAdapter(areas);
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
	 * Loads the job types into the type list; unlike the address tasks, its URL arrives as the
	 * execute argument.
	 */
	class MyAsyncTaskJobTypeHttp extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			return MyHttpHelper.doRequestForString(getApplicationContext(), params[0], MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress bar is stopped here whenever the reply arrives, before it is parsed.
			ProgressUtil.stopProgressBar();
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					String resultStr = obj.getString("result");
					if (resultStr.equals("1")) {
						allType.clear();
						allType.addAll(getGson().fromJson(obj.getString("data"),
								new TypeToken<List<UserInfoAreas>>() {
								}.getType()));
					} else {
						onlyShowToast(obj.getString("msg"));
					}

					// Unlike the address tasks, the adapter is rebound even when result is not
					// "1", so the list then shows whatever allType already held.
					ShowAddressAdapter type = new ShowAddressAdapter(allType, getApplicationContext());
					typeListView.setAdapter(type);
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
	 * Posts the form; it runs only after checkView passes, and it reads the chosen objects and the
	 * view texts when doInBackground runs.
	 */
	class MyAsyncTaskPostParttimeInfoHttp extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			// Raising the flag before the request starts is what blocks a second submit in onClick
			// until onPostExecute clears it.
			loading = true;
			ProgressUtil.startProgressBar(PartTimeReleaseActivity.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The amount and the unit label are joined with no separator; an amount of 100 and a
			// unit label U give the text 100U.
			String treatment = et_salary.getText().toString() + et_salaryPar.getText().toString();
			// The company id and the company name come from the application's current user.
			map.put("companyId", getApp().getUserId() + "");
			map.put("jobTitle", et_ptTitle.getText().toString());
			map.put("jobTypeId", mType.getId());
			map.put("jobTypeName", mType.getName());
			map.put("treatment", treatment);
			map.put("privanceName", mProvience.getName());
			map.put("cityName", mCity.getName());
			// The area is sent by id and name, while the province and city are sent only by name.
			map.put("districtId", mArea.getId());
			map.put("districtName", mArea.getName());
			map.put("jobCompany", getApp().getUserModel().getUsr_User_ActualName());
			map.put("hireNum", et_ptPerson.getText().toString());
			map.put("jobBeginTime", et_timeBegin.getText().toString());
			map.put("jobEndTime", et_timeEnd.getText().toString());
			map.put("jobContent", et_ptContent.getText().toString());
			// Requirements are not a form field; a fixed placeholder text is always sent.
			map.put("jobRequirements", "暂无");
			map.put("jobAddress", et_ptAddr.getText().toString());
			map.put("linkMan", et_ptContact.getText().toString());
			map.put("linkPhone", et_ptPhone.getText().toString());
			map.put("linkEmail", et_ptEmail.getText().toString());
			// Each check box becomes a flag of "1" when checked and "0" when not; the submit
			// button is visible only while at least one is checked.
			if (btn_email.isChecked()) {
				map.put("isReportByEmail", "1");
			} else {
				map.put("isReportByEmail", "0");
			}
			if (btn_phone.isChecked()) {
				map.put("isReportByPhone", "1");
			} else {
				map.put("isReportByPhone", "0");
			}
			return MyHttpHelper.doRequestForString(getApplicationContext(), getString(R.string.HttpPostParttimeJobInfo_API), MyHttpHelper.HTTP_POST,
					map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			// The flag is cleared before the reply is examined, so after a failure or a server
			// message the user can submit again.
			loading = false;
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					String resultStr = obj.getString("result");
					if (resultStr.equals("1")) {
						onlyShowToast("发布成功");
						// The activity closes only after the server returns "1"; every other
						// outcome keeps the form open with its values.
						finish();// 发布成功后退出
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

}
