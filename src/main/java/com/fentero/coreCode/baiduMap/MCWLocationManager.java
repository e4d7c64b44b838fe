/*
 * Runs a single shared locator that gets the device position once, or once with nearby POIs,
 * caches it and hands it to one waiting callback. getMyLocation and obtainUserPeripheryPOI first
 * require the GPS or network provider to be on, and otherwise open settings. Next they store the
 * callback, and startLocation builds a fresh client. The listener turns the first accepted fix
 * into an MCWLatLng, fills its IDs from CityDataBase, saves it, stops the client and posts it
 * through handler to waitHandle. The context set by the public calls is also read by
 * getLocationState, the settings intents and the prompt dialog, so one of those calls must run
 * first.
 */
package com.fentero.coreCode.baiduMap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dataBase.CityDataBase;
import com.fentero.coreCode.base.dialog.MCWPoorGlobalDialog;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.utils.DataStorageUtils;
import com.utils.LoggerUtils;

public class MCWLocationManager
{

	public interface OnLocationSuccessHandle
	{
		void onLocation(MCWLatLng latLng);
	}

	private static MCWLocationManager INSTANCE;

	/**
	 * Created on first call; every later call returns the same instance.
	 */
	public static MCWLocationManager getInstance()
	{
		if (INSTANCE == null)
			INSTANCE = new MCWLocationManager();
		return INSTANCE;
	}

	/** 定位中 */
	private boolean isLocating = false;

	/** 百度定位client */
	private LocationClient mLocationClient;

	/**
	 * Last accepted fix. Once set, getMyLocation answers from it without locating again, and each
	 * new fix replaces it.
	 */
	private MCWLatLng myLocation;

	/** 当前定位方法的上下文 */
	private Context context = null;

	/**
	 * Holds only one callback, so a second request replaces a first one that has not been answered
	 * yet.
	 */
	private OnLocationSuccessHandle waitHandle;

	/**
	 * Returns null until the first fix arrives.
	 */
	public MCWLatLng getMyLocationWithoutCallbakc()
	{
		return myLocation;
	}

	public void logout()
	{
	}

	/** 单次定位 */
	public void getMyLocation(Context l_Context, OnLocationSuccessHandle _handle)
	{
		context = l_Context;
		// With both providers off, the callback is never called.
		if (!getLocationState())
		{
			openLocationSystemsettings();
			return;
		}

		// A cached fix is handed back at once, on the caller's thread.
		if (myLocation != null)
		{
			if (_handle != null)
				_handle.onLocation(myLocation);
			return;
		}

		// The callback is stored even if startLocation then returns early because a locate is
		// running, so the callback gets that run's result.
		waitHandle = _handle;
		startLocation(l_Context, false);
	}

	/** 定位附近的POI地点 */
	public void obtainUserPeripheryPOI(Context l_Context, OnLocationSuccessHandle _handle)
	{
		context = l_Context;
		if (!getLocationState())
		{
			openLocationSystemsettings();
			return;
		}
		waitHandle = _handle;
		// The cache is ignored here, so every call locates again with POIs requested.
		startLocation(l_Context, true);
	}

	/** 重启定位服务 */
	public void startoverLocation()
	{
		// Restarts the existing client with its earlier options. Does nothing before the first
		// startLocation or while a locate is running.
		if (mLocationClient != null && !isLocating)
		{
			isLocating = true;
			mLocationClient.start();
		}
	}

	/** 停止定位服务 */
	public void stopoverLocation()
	{
		if (mLocationClient != null && isLocating)
		{
			isLocating = false;
			mLocationClient.stop();
		}
	}

	private void startLocation(Context l_Context, Boolean _needPoiList)
	{
		// While locating, the running client's options stay, so a POI request made during a plain
		// locate gets no POIs.
		if (isLocating)
			return;
		// The old client is stopped and detached from the shared listener before it is replaced,
		// so it can no longer deliver fixes.
		if (mLocationClient != null)
		{
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(bdlocationListener);
		}
		mLocationClient = new LocationClient(l_Context);
		// 声明LocationClient类实例并配置定位参数
		mLocationClient.registerLocationListener(bdlocationListener);

		LocationClientOption option = new LocationClientOption();
		// LocationMode.Hight_Accuracy 高精度
		// LocationMode. Battery_Saving 低功耗
		// LocationMode. Device_Sensors 仅用设备
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 开启GPS
		option.setOpenGps(true);
		// Fixes come back in the bd09ll coordinate system, which is what myLocation stores.
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// The client repeats a fix every 30000 ms until it is stopped. The listener stops it after
		// the first accepted fix.
		option.setScanSpan(30000);
		// 定位的时候包含周边信息
		option.setIsNeedLocationPoiList(_needPoiList);
		option.setAddrType("all");

		mLocationClient.setLocOption(option);

		// Set before start so that any overlapping call returns early at the isLocating check.
		isLocating = true;

		mLocationClient.start();
	}

	/** POI 结果 Listener 回调 */
	BDLocationListener bdlocationListener = new BDLocationListener()
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			if (location == null)
			{
				return;
			}

			LoggerUtils.Info("VVVVV", isLocating + "<<<<<<>>>>>" + location.getLocType() + "<<<<<<<<>>>>>>>>" + location.getLatitude()
					+ "<<<<<<>>>>" + location.getLongitude());

			// While locating, TypeServerError or a MIN_VALUE coordinate shows the prompt and drops the
			// result. Repeated scans keep coming back here.
			if (isLocating && ((location.getLocType() == BDLocation.TypeServerError) || (location.getLatitude() == Double.MIN_VALUE) || (location.getLongitude() == Double.MIN_VALUE)))
			{
				showPromptDialog();

				return;
			}

			// A new object for each fix, so objects already handed to callbacks are never changed.
			myLocation = new MCWLatLng();
			myLocation.latitude = location.getLatitude();
			myLocation.longitude = location.getLongitude();
			myLocation.cityName = location.getCity();
			myLocation.districtName = location.getDistrict();
			myLocation.poiList = location.getPoiList();

			// Order matters: district and province IDs are looked up from the city ID, and the
			// province name from the province ID.
			myLocation.cityID = CityDataBase.getInstance().getCityID(myLocation.cityName);
			myLocation.districtID = CityDataBase.getInstance().getDistID(myLocation.cityID, myLocation.districtName);

			myLocation.provinceID = CityDataBase.getInstance().getProvID(myLocation.cityID);
			myLocation.provinceName = CityDataBase.getInstance().getProvName(myLocation.provinceID);

			// Stored as "latitude,longitude", for example "22.5,113.9".
			DataStorageUtils.writeString("user_location_latlng", myLocation.latitude + "," + myLocation.longitude);

			// 停止定位
			stopoverLocation();

			// Posting to handler makes the callback run on the thread that created the manager,
			// since a Handler with no arguments binds to that thread's looper.
			Message message = Message.obtain();
			message.obj = myLocation;
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				if (waitHandle != null)
					waitHandle.onLocation((MCWLatLng) msg.obj);
			}
		}
	};

	/** 当前的定位是否开启 */
	public Boolean getLocationState()
	{
		// True when either the GPS or the network provider is enabled.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
				&& !locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER))
			return false;
		return true;
	}

	/** 当前是否因为 无权限 而 定位失败 */
	private Boolean isShowDialog = false;

	public void openLocationSystemsettings()
	{
		Activity curActivity = MCWActivityNaviUtils.getCurrentContext();

		// Without a current activity nothing changes, not even the flags.
		if (curActivity == null)
			return;

		// Clearing both flags lets a later locate start and lets the prompt show again.
		isLocating = false;
		isShowDialog = false;

		if (mLocationClient != null)
			mLocationClient.stop();

		// 定位服务关闭时跳转到系统定位设置，否则（无权限）跳转到应用详情设置界面
		if (!getLocationState())
			curActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		else
			getAppDetailSettingIntent(curActivity);
	}

	private void getAppDetailSettingIntent(Activity activity)
	{
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// From GINGERBREAD on, the details screen takes a package: URI. The older branch names the
		// settings component directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
		}
		else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
		{
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
		}

		activity.startActivity(localIntent);
	}

	/** 显示 提示窗口 */
	public void showPromptDialog()
	{
		// Keeps one prompt at a time across repeated 30-second scans. Pressing cancel leaves the
		// flag set, so later failed fixes show no prompt until openLocationSystemsettings runs.
		if (isShowDialog)
			return;

		isShowDialog = true;
		// 提示开启权限
		final MCWPoorGlobalDialog.Builder dialogBuilder = new MCWPoorGlobalDialog.Builder(context);
		dialogBuilder.setTitleText("提示");
		dialogBuilder.setNewsText("定位权限已被禁止，请去前往系统设置开启定位权限");
		dialogBuilder.setRightBtnText("好，去设置");
		dialogBuilder.setLeftBtnText("取消");
		dialogBuilder.setOnGeneralPromptDialogResponseListener(new MCWPoorGlobalDialog.Builder.OnGeneralPromptDialogResponseListener()
		{

			@Override
			public void onGeneralPromptDialogResponse(Boolean _isConfirm)
			{
				if (_isConfirm)
				{
					openLocationSystemsettings();
				}
			}
		});

		dialogBuilder.create().show();
	}

}
