/*
 * Shows a paged list of part-time jobs, filtered by the city, area and job-type labels in the
 * header. The city comes from the app-wide value, or else from a Baidu location fix that is
 * reverse-geocoded by an HTTP GET. Each filter is picked in a child activity; its result resets
 * the page to 1 and reloads. Pull-to-refresh reloads page 1, and load-more asks for the next page
 * while it stays below the server's page count. The `loading` flag is shared by the fetch task and
 * the list listeners so that two page requests never overlap.
 */
package com.zallaTro.SuperGroundAttack.activity.partTime;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.global.AbAppConfig;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.AreaListActivity;
import com.zallaTro.SuperGroundAttack.activity.CityListActivity;
import com.zallaTro.SuperGroundAttack.activity.JobTypeActivity;
import com.zallaTro.SuperGroundAttack.adapter.PartTimeListAdapter;
import com.zallaTro.SuperGroundAttack.app.Constants;
import com.zallaTro.SuperGroundAttack.bean.PartTimeListModel;
import com.zallaTro.SuperGroundAttack.net.MyHttpHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;
import com.zallaTro.SuperGroundAttack.utils.ProgressUtil;
import com.zallaTro.SuperGroundAttack.widget.listview.XListView;
import com.zallaTro.SuperGroundAttack.widget.listview.XListViewFooter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 兼职列表
 * @FileName: PartTimeListActivity.java
 */
public class PartTimeListActivity extends BaseActivity
{
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	@AbIocView(id = R.id.addressCity)
	private LinearLayout addressCity;
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	@AbIocView(id = R.id.LL_Area)
	private LinearLayout LL_Area;
	@AbIocView(id = R.id.ll_Office)
	private LinearLayout ll_Office;
	@AbIocView(id = R.id.citys)
	private TextView citys;
	@AbIocView(id = R.id.tv_Area)
	private TextView tv_Area;
	@AbIocView(id = R.id.tv_Office)
	private TextView tv_Office;
	/**
	 * Not injected like the fields above; it is looked up in initXListView.
	 */
	private XListView partTimeData;

	/**
	 * Request codes that onActivityResult uses to tell the city, job-type and area pickers apart.
	 */
	private Integer CITY_REQCODE = 1;
	private Integer OFFER_REQCODE = 2;
	private Integer AREA_REQCODE = 3;

	private String areaName = null;
	private String offerName = null;

	private List<PartTimeListModel> partLists = new ArrayList<PartTimeListModel>();
	private PartTimeListAdapter partTimeAdapter;

	private int currentPage = 1;// 当前页码
	private int totalPageCount = 0;// 总页数
	/**
	 * Set in onPreExecute and cleared at the end of onPostExecute, both on the main thread, and
	 * read by the delayed refresh and load-more runnables.
	 */
	private boolean loading = false;

	private LocationClient mLocationClient;// 定位服务

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.activity_parttimelist);
		AbViewUtil.scaleContentView(rootView);

		initView();

	}

	private void initBaiduLocationExecute()
	{
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(new MyLocationListener()); // 注册监听函数
		// 获取系统震动服务
		Vibrator mVibrator = (Vibrator) getApplicationContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		InitLocation();
		mLocationClient.start();
	}

	/**
	 * 配置定位SDK参数
	 */
	private void InitLocation()
	{
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
		option.setCoorType("gcj02"); // 坐标系类型
		// The client keeps reporting every 20 s, and each fix starts another geocode request,
		// until destroyLocalClient stops it.
		option.setScanSpan(20000); // 设置发起定位请求的间隔时间为20000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			if (location != null)
			{
				System.out.println("--纬度--" + location.getLatitude() + "--经度--"
						+ location.getLongitude());
				// The location parameter is latitude then longitude, comma-separated, and the JSON
				// reply is parsed in MyAsyncTaskGetLocationCityNameHttp.onPostExecute.
				String url = getString(R.string.HttpGeocoder_API) + "?output=json&location="
						+ location.getLatitude()
						+ ","
						+ location.getLongitude()
						+ "&key=YOUR_BAIDU_MAP_KEY";
				// 解析经纬度
				new MyAsyncTaskGetLocationCityNameHttp().execute(url);
			}
		}
	}

	/**
	 * 根据经纬度获取城市信息
	 * 
	 */
	class MyAsyncTaskGetLocationCityNameHttp extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			return MyHttpHelper.doRequestForString(getApplicationContext(), params[0], MyHttpHelper.HTTP_GET, null);
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result))
			{
				try
				{
					JSONObject obj = new JSONObject(result);
					// Any status other than "OK" is ignored silently, so the client stays running
					// and tries again on the next fix.
					if (obj.getString("status").equals("OK"))
					{
						JSONObject objRes = new JSONObject(obj.getString("result"));
						JSONObject objCity = new JSONObject(objRes.getString("addressComponent"));
						// Caching the city app-wide lets later instances take the else branch in
						// initView and skip locating altogether.
						getApp().setCityN(objCity.getString("city"));
						citys.setText(objCity.getString("city"));
						System.out.println("---------当前定位的城市---" + objCity.getString("city"));

						// Location stops only once a non-empty city is decoded; an empty city
						// keeps the periodic fixes coming.
						if (!TextUtils.isEmpty(objCity.getString("city")))
							destroyLocalClient();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					onlyShowToast("服务器异常.");
				}

			} else
			{
				onlyShowToast("服务器异常.");
			}
		}
	}

	private void destroyLocalClient()
	{
		if (mLocationClient != null)
		{
			mLocationClient.stop();
			// Nulling the client lets onDestroy call this again after a successful geocode without
			// stopping it twice.
			mLocationClient = null;
		}
	}

	private void initView()
	{
		mHandler = new Handler();

		// The location request runs asynchronously, so the first page request below is sent with
		// whatever city label is showing at that moment.
		if (TextUtils.isEmpty(getApp().getCityN()))
		{
			// 获取定位城市
			initBaiduLocationExecute();
		} else
		{
			citys.setText(getApp().getCityN());
		}

		// 注册listView
		initXListView();

		addressCity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivityForResult(new Intent(PartTimeListActivity.this, CityListActivity.class), CITY_REQCODE);
				AnimationUtil.activityAnimationPushLeft(PartTimeListActivity.this);
			}
		});

		LL_Area.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The area picker needs a city, and it receives the displayed city name under the
				// "CITY_CODE" extra.
				String city = citys.getText().toString().trim();
				if (!TextUtils.isEmpty(city))
				{
					Intent it = new Intent(PartTimeListActivity.this,AreaListActivity.class);
					it.putExtra("CITY_CODE", city);
					startActivityForResult(it, AREA_REQCODE);
					AnimationUtil.activityAnimationPushLeft(PartTimeListActivity.this);
				}
				else
				{
					onlyShowToast("请先选择城市.");
				}
			}
		});

		ll_Office.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivityForResult(new Intent(PartTimeListActivity.this, JobTypeActivity.class),
						OFFER_REQCODE);
				AnimationUtil.activityAnimationPushLeft(PartTimeListActivity.this);
			}
		});

		ll_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AnimationUtil.finishActivityAnimation(PartTimeListActivity.this);
			}
		});

		// The first page is fetched at once, before any location or picker result has arrived.
		initReqPartTimeData(currentPage + "");
	}

	private void initXListView()
	{
		partTimeData = (XListView) findViewById(R.id.partTimeData);
		// 设置可加载更多
		partTimeData.setPullLoadEnable(true);
		// 设置可刷新
		partTimeData.setPullRefreshEnable(true);

		// 底部隐藏
		partTimeData.getmFooterView().setVisibility(View.GONE);

		partTimeAdapter = new PartTimeListAdapter(PartTimeListActivity.this, partLists);
		partTimeData.setAdapter(partTimeAdapter);

		partTimeData.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 跳转之详情
				Intent it = new Intent(PartTimeListActivity.this, PartTimeDetailActivity.class);
				
				// List positions run one ahead of partLists indices, so item 0 of the data sits at
				// position 1.
				String infoId = partLists.get(position - 1).getId();
				it.putExtra("PARTTIME_ID", infoId);
				it.putExtra("PARTTIME_TITLE", partLists.get(position - 1).getJobTitle());
				
				startActivity(it);
				AnimationUtil.activityZoomAnimation(PartTimeListActivity.this);
			}
		});

		partTimeData.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				// 延时处理
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (loading)
						{
							onlyShowToast("正在加载。。。");
						} else
						{
							currentPage = 1;
							initReqPartTimeData(currentPage + "");
							// onLoad runs right after the request is issued, not when the reply
							// arrives, so the pull header closes before the data shows.
							onLoad();
						}
					}
				}, Constants.XLISTVIEW_TIME);
			}

			@Override
			public void onLoadMore()
			{
				// 延时处理
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Example: with currentPage 3 and totalPageCount 3, the user only gets "no
						// more data"; with totalPageCount 4, page 4 is requested.
						if (currentPage < totalPageCount)
						{
							if (loading)
							{
								onlyShowToast("正在加载。。。");
							} else
							{
								currentPage += 1;
								initReqPartTimeData(currentPage + "");
								onLoad();
							}
						} else
						{
							onlyShowToast("无更多数据加载");
						}
					}
				}, Constants.XLISTVIEW_TIME);
			}
		});
	}

	/**
	 * 刷新、加载完毕
	 */
	private void onLoad()
	{
		partTimeData.stopRefresh();
		partTimeData.stopLoadMore();
		partTimeData.setRefreshTime("刚刚");
	}

	private void initReqPartTimeData(String currentPage)
	{
		areaName = tv_Area.getText().toString().trim();
		offerName = tv_Office.getText().toString().trim();

		// The placeholder label texts mean "nothing chosen" and are sent as empty strings, so the
		// server gets no filter for them.
		if (areaName.equals("选择区域"))
			areaName = "";
		if (offerName.equals("选择职位"))
			offerName = "";

		System.out.println("-------" + areaName + "------" + offerName);

		// The argument order (area, job type, page, page size 20) must match the params indices
		// that doInBackground reads.
		new MyAsyncTaskGetJobInfoListHttp().execute(areaName, offerName, currentPage, "20");
	}

	private void doListView()
	{
		// 根据列表高度设置底部状态
		if (partTimeData.getHeight() > AbAppConfig.UI_HEIGHT)
		{
			partTimeData.getmFooterView().setState(XListViewFooter.STATE_READY);
		} else
		{
			partTimeData.getmFooterView().setState(XListViewFooter.STATE_NORMAL);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			if (requestCode == CITY_REQCODE)
			{
				String cityName = data.getStringExtra("CITY_NAME");
				if (!TextUtils.isEmpty(cityName))
				{
					citys.setText(cityName);
				}

				// The city picker may also return an area; the area label changes only when that
				// value is non-empty, otherwise the old area stays.
				areaName = data.getStringExtra("AREA_NAME");
				if(!TextUtils.isEmpty(areaName))
				{
					tv_Area.setText(areaName);
				}
				
				currentPage = 1;
				// The request rebuilds its filters from the labels, not from the areaName and
				// offerName fields set just above.
				initReqPartTimeData("1");
			} else if (OFFER_REQCODE == requestCode)
			{
				offerName = data.getStringExtra("OFFER_NAME");
				if (!TextUtils.isEmpty(offerName))
				{
					tv_Office.setText(offerName);
				}
				
				currentPage = 1;
				initReqPartTimeData("1");
			} else if (AREA_REQCODE == requestCode)
			{
				areaName = data.getStringExtra("AREA_NAME");
				if (!TextUtils.isEmpty(areaName))
				{
					tv_Area.setText(areaName);
				}
				
				currentPage = 1;
				initReqPartTimeData("1");
			}
		}
	}

	/**
	 * 获取兼职信息列表
	 * 
	 */
	class MyAsyncTaskGetJobInfoListHttp extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			loading = true;
			ProgressUtil.startProgressBar(PartTimeListActivity.this);
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			
			// 区域为“全部”时，以“0”+城市名作为区域代码
			if ("全部".equals(params[0]))
			{
				String city = citys.getText().toString().trim();
				params[0] = "0"+city;
			}
			
			// The keys and their order of values follow what initReqPartTimeData passes: area
			// code, job type, page index, page size.
			map.put("jobDistrictCode", params[0]);
			map.put("jobType", params[1]);
			map.put("pageIndex", params[2]);
			map.put("pageSize", params[3]);
			System.out.println("jobDistrictCode:"+params[0]+"jobType:"+params[1]+"pageIndex"+params[2]+"pageSize"+params[3]);
			return MyHttpHelper.doRequestForString(getApplicationContext(),
					getString(R.string.HttpGetJobInfoList_API), MyHttpHelper.HTTP_POST, map);
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			ProgressUtil.stopProgressBar();
			if (result != null)
			{
				try
				{
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1"))
					{// 成功

						// totalPageCount is updated only on success, and it is the bound that
						// load-more checks.
						totalPageCount = obj.getInt("totalPageCount");

						// Refresh and every filter change set currentPage to 1 before requesting,
						// so their replies replace the list, while later pages are appended.
						if (currentPage == 1)
							partLists.clear();

						partLists.addAll(getGson().fromJson(obj.getString("data"),
								new TypeToken<List<PartTimeListModel>>()
								{
								}.getType()));

					} else if (obj.getString("result").equals("0"))
					{
						onlyShowToast(obj.getString("msg"));
						// 加载更多失败时退回页码，下次重新请求该页
						if (currentPage > 1)
							currentPage--;
					} else
					{
						// Any result code other than "1" or "0" drops back to page 1 and empties
						// the list.
						currentPage = 1;
						partLists.clear();

						onlyShowToast(obj.getString("msg"));
					}

					// This runs after all three result branches, so the list and footer reflect
					// whichever one ran.
					partTimeAdapter.notifyDataSetChanged();
					doListView();

				} catch (Exception e)
				{
					e.printStackTrace();
					if (currentPage > 1)
						currentPage--;
					// onDestroy empties partLists, so a reply after leaving throws here: no toast then
					if (!isFinishing())
						onlyShowToast("服务器异常.");
				}

			} else
			{
				onlyShowToast("服务器异常.");
			}
			// The flag is cleared on every path, including a null reply and a parse failure.
			loading = false;
		}
	}

	@Override
	protected void onDestroy()
	{
		// 清空加载的视图
		setContentView(R.layout.xmlnull);

		partLists = null;
		partTimeAdapter = null;
		super.onDestroy();
		
		// This also stops the client when geocoding never produced a city and the client was still
		// running.
		destroyLocalClient();
		
		// 销毁所有
		System.out.println("销毁所有......");
	}

}
