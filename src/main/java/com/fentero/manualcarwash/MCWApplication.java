/*
 * Application entry point. Before the framework's onCreate runs, it initializes the session
 * context and the Baidu map SDK, then installs MCWUnCeHandler as the process-wide
 * uncaught-exception handler. Afterwards it uses reflection to mark the platform's hidden-API
 * warning as already shown. Both finishActivity and onTerminate close every activity through
 * MCWActivityNaviUtils.
 */
package com.fentero.manualcarwash;

import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.coreCode.windows.MCWUnCeHandler;
import com.utils.SessionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MCWApplication extends MultiDexApplication {
    @Override public void onCreate() {
        // 全局上下文初始化
        SessionUtils.initSession(getApplicationContext());
        // 百度地图初始化
        SDKInitializer.initialize(getApplicationContext());
        // Installed before super.onCreate, so crashes in the rest of startup already reach
        // MCWUnCeHandler.
        init();
        super.onCreate();

        //禁止弹出“detected on your phone”
        disableAPIDialog();
    }

    /**
     * 捕获异常 的初始化
     */
    protected void init() {
        // 捕获程序崩溃的代码
        Thread.setDefaultUncaughtExceptionHandler(new MCWUnCeHandler(this));
    }

    /**
     * @描述 退出程序时结束所有的activity
     */
    public void finishActivity() {
        MCWActivityNaviUtils.finishAllActivityAndExit();
    }

    @Override public void onTerminate() {
        super.onTerminate();
        MCWActivityNaviUtils.finishAllActivityAndExit();
    }

    private void disableAPIDialog() {
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            // Any reflection failure, such as the field not existing on this platform version, is
            // printed and ignored so startup continues.
            e.printStackTrace();
        }
    }
}
