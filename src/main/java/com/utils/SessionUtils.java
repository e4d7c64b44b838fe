/*
 * Holds process-wide session state in static fields: the application context, a private
 * SharedPreferences file, app version, screen metrics, device id and MAC address. initSession must
 * run first, since obtainScreenData later reads appContext to reach the Wi-Fi service. The setters
 * for ratio, device id, screen size, density and MAC address store the value in the field and also
 * persist it through DataStorageUtils. The lazy getters reload from that storage while the field
 * still holds its unset value.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.utils.time.TimerUtils;

public class SessionUtils {
    /**
     * Assigned only by initSession, so it is null before that call.
     */
    public static SharedPreferences shared;// 配置缓存文件
    public static float densityDpi = 1.0f;
    public static int targetSdkVersion = 0;
    public static String version = "";// 默认版本号
    /**
     * Kept only in memory; unlike the screen and device fields it has no stored fallback.
     */
    private static Boolean isNetWorkOpen = false;
    private static String deviceId = "";
    /**
     * -1 marks an unknown size until setWidthPixels runs; getRealWidthPixels treats any value <= 0
     * as unset.
     */
    private static int widthPixels = -1;
    private static int heightPixels = -1;
    private static float density = -1;
    private static String macAddress = "";
    /**
     * Starts at 1.0, which getRatio treats the same as unset.
     */
    private static float ratio = 1.0f;
    public static Context appContext = null;
    public static final String DB_CITY_VER = "DB_CITY_4";
    public static final int SUCCEED_RESPONSE = 200000;
    public static final String DB_CHAT_NAME = "efootrope_chet_sqlite";

    /**
     * 获取appContext,进行SharedPreferences缓存赋值
     * 初始化计时器
     * 业务Loading
     *
     * @param context
     */
    public static void initSession(Context context) {
        // Must happen before obtainScreenData, which reads appContext to get the Wi-Fi service.
        appContext = context;
        shared = appContext.getSharedPreferences("efootrope", Context.MODE_PRIVATE);
        TimerUtils.getInstance().startTimer();
        BusyUtils.getInstance();
    }

    /**
     * Version and target SDK are re-read on every call, and version falls back to "1.0" if the
     * package lookup throws.
     */
    public static void obtainScreenData(Activity context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionName;
            targetSdkVersion = pi.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
            version = "1.0";
        }
        // 获取屏幕宽高
        if (!TextUtils.isEmpty(SessionUtils.getDeviceId())) return;
        SessionUtils.setDeviceId(GlobalFunction.getAcquisitionEquipment(context));
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);//获得屏幕信息
        float screenWidth = dm.widthPixels;
        // Ratio is screen width over a 720-pixel base: a 1080-pixel-wide screen gives 1.5 before
        // getInterceptDecimalFloat is applied, and Math.abs keeps the result non-negative.
        SessionUtils.setRatio(Math.abs(DigitalChangeUtils.getInterceptDecimalFloat(Double.valueOf(screenWidth/720))));
        SessionUtils.setDensity(dm.density);
        SessionUtils.densityDpi = dm.densityDpi;
        SessionUtils.setWidthPixels(dm.widthPixels);
        SessionUtils.setHeightPixels(dm.heightPixels);

        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // 获得物理地址
        SessionUtils.setMacAddress(wifiInfo.getMacAddress());
        Log.i("lelesidai", "屏幕密度 :" + dm.density);
        Log.i("lelesidai", "屏幕像素:" + dm.widthPixels + "*" + dm.heightPixels);
    }

    /**
     * 获取网络状态
     *
     * @return
     */
    public static Boolean getIsNetWorkOpen() {
        return isNetWorkOpen;
    }

    /**
     * 设置网络状态
     *
     * @param isNetWorkOpen
     */
    public static void setIsNetWorkOpen(Boolean isNetWorkOpen) {
        SessionUtils.isNetWorkOpen = isNetWorkOpen;
    }

    public static float getRatio() {
        // A ratio of exactly 1 or any non-positive value counts as unset, so the stored "ratio"
        // entry is read again on each such call.
        if (SessionUtils.ratio == 1 || SessionUtils.ratio <= 0) {
            SessionUtils.ratio = DataStorageUtils.readFloat("ratio");
        }
        return SessionUtils.ratio;
    }

    public static void setRatio(float ratio) {
        SessionUtils.ratio = ratio;
        DataStorageUtils.writeFloat("ratio", ratio);
    }

    public static String getDeviceId() {
        // An empty in-memory id triggers a read of the stored "deviceId"; obtainScreenData depends
        // on this to decide whether to gather screen data.
        if (TextUtils.isEmpty(SessionUtils.deviceId)) {
            SessionUtils.deviceId = DataStorageUtils.readString("deviceId");
        }
        return SessionUtils.deviceId;
    }

    public static void setDeviceId(String deviceId) {
        SessionUtils.deviceId = deviceId;
        DataStorageUtils.writeString("deviceId", deviceId);
    }

    /**
     * Returns -1 until setWidthPixels runs in this process, whereas getRealWidthPixels falls back
     * to the stored value.
     */
    public static int getWidthPixels() {
        return widthPixels;
    }

    public static void setWidthPixels(int widthPixels) {
        SessionUtils.widthPixels = widthPixels;
        DataStorageUtils.writeInteger("widthPixels", widthPixels);
    }

    public static int getHeightPixels() {
        return heightPixels;
    }

    public static void setHeightPixels(int heightPixels) {
        SessionUtils.heightPixels = heightPixels;
        DataStorageUtils.writeInteger("heightPixels", heightPixels);
    }

    public static int getRealWidthPixels() {
        // Both 0 and -1 trigger a reload from the persisted "widthPixels" entry.
        if (SessionUtils.widthPixels <= 0) {
            SessionUtils.widthPixels = DataStorageUtils.readInteger("widthPixels");
        }
        return SessionUtils.widthPixels;
    }

    public static int getRealHeightPixels() {
        if (SessionUtils.heightPixels <= 0) {
            SessionUtils.heightPixels = DataStorageUtils.readInteger("heightPixels");
        }
        return SessionUtils.heightPixels;
    }

    public static float getDensity() {
        // Density starts at -1, so the first call reads "density_value" from storage unless
        // setDensity has already run.
        if (SessionUtils.density <= 0) {
            SessionUtils.density = DataStorageUtils.readFloat("density_value");
        }
        return density;
    }

    public static void setDensity(float density) {
        SessionUtils.density = density;
        DataStorageUtils.writeFloat("density_value", density);
    }

    public static String getMacAddress() {
        // An empty address triggers a read of the stored "macaddress_value" entry.
        if (TextUtils.isEmpty(SessionUtils.macAddress)) {
            SessionUtils.macAddress = DataStorageUtils.readString("macaddress_value");
        }
        return macAddress;
    }

    public static void setMacAddress(String macAddress) {
        SessionUtils.macAddress = macAddress;
        DataStorageUtils.writeString("macaddress_value", macAddress);
    }
}
