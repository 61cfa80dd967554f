/*
 * Runs as a bound service that starts the AMap location client in onCreate, in high-accuracy
 * continuous mode with a 2-second interval. onLocationChanged copies each non-null fix into static
 * fields and Util statics, saves city, longitude and latitude to the "city" preferences, and stops
 * the client. On the first fix it also opens MainActivity. Other code reads the last fix through
 * the static getters, which stay null until a fix arrives. updateUserLocation is a separate call
 * that sends location values to the server and stores the returned user.
 */
package com.galtevio.network.toshare.view.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.galtevio.network.toshare.bean.UserTable;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.MainActivity;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;
import java.util.Map;

public class LocationService extends Service implements AMapLocationListener {
	/**
	 * These are static so the static getters can return the last fix without a bound instance;
	 * they remain null until onLocationChanged receives a non-null location.
	 */
	private static String address;
	private static String province;
	private static String district;
	private static String city;
	private static String cityCode;
	private static AMapLocation location;
	public static final String GPSLOCATION_BROADCAST_ACTION = "com.location.apis.gpslocationdemo.broadcast";
	private PendingIntent mPendingIntent;

	private static LatLng locationLatlng;

	// 声明AMapLocationClient类对象
	private static AMapLocationClient mAMapLocManager = null;
	// 声明AMapLocationClientOption对象
	public AMapLocationClientOption mLocationOption = null;

	private LocationBinder locationBinder = new LocationBinder();
	public static String TAG = "com.galtevio.network.toshare.view.service.LocationService";
	/**
	 * Starts at 1 and becomes 2 at the first fix, so MainActivity is launched at most once per
	 * service instance.
	 */
	private int state = 1;
	private Handler mHandler = new Handler() {
	};

	/**
	 * 绑定自身服务内部类
	 * 
	 */
	public class LocationBinder extends Binder {
		/**
		 * Gives a binding client the running instance, so it can call instance methods such as
		 * hasNoLocation or updateUserLocation.
		 */
		public LocationService getService() {
			return LocationService.this;
		}
	}

	/**
	 * 初始化
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// If creating, configuring or starting the client throws a RuntimeException, the error is
		// logged and the service stays alive with no location updates.
		try {
			Intent mIntent = new Intent(GPSLOCATION_BROADCAST_ACTION);
			mPendingIntent = PendingIntent.getBroadcast(
					getApplicationContext(), 0, mIntent, 0);
			// 实例化定位服务
			mAMapLocManager = new AMapLocationClient(this.getApplicationContext());
			// 为AMapLocationClient组件设置监听
			mAMapLocManager.setLocationListener(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置是否需要显示地址信息
			mLocationOption.setNeedAddress(true);
			// 设置是否只定位一次
			mLocationOption.setOnceLocation(false);

			// 设置是否强制刷新WIFI
			mLocationOption.setWifiActiveScan(true);
			mLocationOption.setMockEnable(false);
			// Milliseconds between fixes; it applies because single-fix mode is turned off above.
			mLocationOption.setInterval(2000);
			// 设置定位参数
			mAMapLocManager.setLocationOption(mLocationOption);
			// 启动定位
			mAMapLocManager.startLocation();
		} catch (RuntimeException e) {
			LogUtils.e("绑定定位错误!");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Stops the client before the service is torn down.
		stopLocation();
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null callback is only logged, so the values from the previous fix stay in place.
		if (null != location) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			LocationService.location = location;
			locationLatlng = new LatLng(geoLat, geoLng);
			// 赋值
			province = location.getProvince();
			city = location.getCity();

			// 重新赋值区和地址信息
			district = location.getDistrict();
			cityCode = location.getCityCode();
			address = location.getAddress();
			Util.nowCity = location.getCity();
			Util.hotelCity = location.getCity();
			Util.lat = location.getLatitude();
			Util.lng = location.getLongitude();
			Log.e(TAG, "定位成功");
			System.out.println(city);
			// Values are stored as strings, so a longitude of 116.39 is saved as "116.39".
			SharedPreferences sp = getSharedPreferences("city", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("city", location.getCity());
			edit.putString("lng", location.getLongitude() + "");
			edit.putString("lat", location.getLatitude() + "");
			edit.commit();
			if (null != Util.getUser()) {// 已经登录
				if (TextUtils.isEmpty(city)) {
					
				}
			}
			// 释放定位
			stopLocation();
			// The client has already been stopped just above; this flag check alone decides
			// whether MainActivity is opened.
			if (state == 1) {
				state = 2;
				Intent i = new Intent(this, MainActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context,
				// and SINGLE_TOP reuses MainActivity if it is already on top.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				
			}
		} else {
			Log.e(TAG, "定位为空");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.locationBinder;
	}

	/**
	 * Returns true when no fix has been received yet.
	 */
	public boolean hasNoLocation() {
		// Reads the static field, so a fix received by any instance counts.
		if (null == LocationService.location) {
			return true;
		} else {

			return false;
		}
	}

	public static LatLng getLocationLatlng() {
		return locationLatlng;
	}

	public static String getAddress() {
		return address;
	}

	public static String getProvince() {
		return province;
	}

	public static String getCity() {
		return city;
	}

	public static String getDistrict() {
		return district;
	}

	public static AMapLocation getLocation() {
		return LocationService.location;
	}
	
	public String getCityCode() {
		return cityCode;
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// 停止定位
		if (null != mAMapLocManager) {
			mAMapLocManager.stopLocation();
		}
		// Nulling the client after stopping it makes a later call, such as the one from onDestroy
		// after a fix, do nothing.
		mAMapLocManager = null;
	}

	// 更新地址
	public void updateUserLocation(final Context context, int userid,
			String city, String zone, String pro, String addrss,
			String lng, String lat) {
		// Passes the arguments straight to SendRequest. On success it parses "list" into a
		// UserTable, sets it as the current user, and stores the raw JSON under "userMessage" with
		// the current epoch milliseconds under "time" in the "user" preferences.
		SendRequest.updateUserLocation(context, userid, city, zone,
				pro, addrss, lng, lat, new MyIAsynTask() {

					@Override
					public void updateUI(Map<String, String> map) {
						if (null != map) {
							if (Util.success(map)) {
								// 获取user对象
								UserTable user = JSONObject.parseObject(
										map.get("list"), UserTable.class);
								Util.setUser(user);
								// 存储
								SharedPreferences sp = context
										.getSharedPreferences("user", MODE_PRIVATE);
								SharedPreferences.Editor edit = sp.edit();
								edit.putString("userMessage", map.get("list"));
								Date date = new Date();
								long time = date.getTime();
								edit.putString("time", time+"");
								edit.commit();
							} else {
								// If showing the server's "msg" throws, a generic network-error
								// toast is shown instead.
								try {
									Util.Toast(context, map.get("msg"));
								} catch (Exception e) {
									Util.toastNetError(context);
								}
							}

						} else {
							Util.toastNetError(context);
						}

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void error(Throwable error) {

					}
				});
	}
}
