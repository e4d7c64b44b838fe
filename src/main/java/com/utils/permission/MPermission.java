/*
 * Runs a runtime permission request built from chained calls and reports the outcome by calling
 * annotated methods of the activity through reflection. request checks each permission, then
 * either reports success at once or asks the system only for the missing ones. The activity must
 * forward its onRequestPermissionsResult to the static method here to get a callback. Both paths
 * meet in invoke, which matches each annotation's value against the request code.
 */
package com.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.utils.permission.annotation.OnMPermissionDenied;
import com.utils.permission.annotation.OnMPermissionGranted;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请：with(activity).addRequestCode(code).permissions(...).request()，
 * 结果按请求码回调 activity 中带 @OnMPermissionGranted / @OnMPermissionDenied 的方法。
 */
public class MPermission {
    private Activity activity;
    private int requestCode;
    private String[] permissions;

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * 已全部授予时直接回调成功，否则只申请未授予的权限
     */
    public void request() {
        List<String> denied = new ArrayList<String>();
        // permissions must be set before request; if it never was, the loop meets a null array.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When nothing is missing, no system dialog appears and the granted methods run
        // synchronously inside request.
        if (denied.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 结果为空表示申请被中断，按未授予处理
        boolean granted = grantResults.length > 0;
        // A single result that is not granted makes the whole request count as denied; results
        // {GRANTED, DENIED} call the denied methods.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        invoke(activity, granted ? OnMPermissionGranted.class : OnMPermissionDenied.class, requestCode);
    }

    /**
     * 调用带指定注解且请求码相同的方法
     */
    private static void invoke(Activity activity, Class<? extends Annotation> type, int requestCode) {
        // getDeclaredMethods sees only methods declared on the activity's own class, not inherited
        // ones, and setAccessible lets private ones run. Every matching method is called, with no
        // arguments.
        for (Method method : activity.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation != null && requestCode == codeOf(annotation)) {
                try {
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (Exception e) {
                    // A failing callback is printed, and the loop goes on with the remaining
                    // methods.
                    e.printStackTrace();
                }
            }
        }
    }

    private static int codeOf(Annotation annotation) {
        if (annotation instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) annotation).value();
        }
        // Any annotation that is not OnMPermissionGranted is cast to OnMPermissionDenied; invoke
        // only passes one of these two types.
        return ((OnMPermissionDenied) annotation).value();
    }
}
