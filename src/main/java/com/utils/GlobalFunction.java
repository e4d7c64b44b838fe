/*
 * Collects stateless device and app helpers: status bar height, dotted version comparison, cache
 * clearing, a device id, Uri-to-path lookup and FileProvider Uris, a foreground check, vibration,
 * phone number validation and dialing. Each method stands alone and takes the Context it needs,
 * except that clearAllCache falls back to SessionUtils.appContext when it is given null.
 */
package com.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * 全局通用方法
 */
public class GlobalFunction {

    /**
     * 状态栏高度(px)
     */
    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform dimen by name; an id of 0 means the resource was not found, so 0
        // px is returned.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 服务器版本比当前版本新时返回 true（需要升级），按 "." 分段逐段比较数字
     */
    public static boolean checkVersion(String curVersion, String serverVersion) {
        if (TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        // split takes a regex, so the dot is escaped; "1.2.10" against "1.3" compares 1 with 1,
        // then 3 with 2, and returns true.
        String[] cur = curVersion.split("\\.");
        String[] server = serverVersion.split("\\.");
        // The shorter version is padded with 0: "1.2" against "1.2.1" compares 0 with 1 at the
        // third part and returns true, while "1.2.0" against "1.2" ends equal and returns false.
        for (int i = 0; i < Math.max(cur.length, server.length); i++) {
            int c = i < cur.length ? versionPart(cur[i]) : 0;
            int s = i < server.length ? versionPart(server[i]) : 0;
            if (s != c) {
                return s > c;
            }
        }
        return false;
    }

    // 只取数字，如 "3-beta" 取 3
    private static int versionPart(String part) {
        // A part with no digits at all, such as "beta", counts as 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * 清除内部与外部缓存目录；context 为空时用全局上下文
     */
    public static void clearAllCache(Context context) {
        Context ctx = context != null ? context : SessionUtils.appContext;
        deleteDirContent(ctx.getCacheDir());
        deleteDirContent(ctx.getExternalCacheDir());
    }

    private static void deleteDirContent(File dir) {
        // listFiles returns null for a missing or unreadable directory, and getExternalCacheDir
        // can be null when external storage is unavailable; both cases end the walk quietly.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are removed first because File.delete fails on a directory that is not
                // empty.
                deleteDirContent(file);
            }
            // Delete results are ignored, so a file that cannot be removed is left in place
            // without any error.
            file.delete();
        }
    }

    /**
     * 设备标识：ANDROID_ID，取不到时生成一个随机标识（由 SessionUtils 保存）
     */
    public static String getAcquisitionEquipment(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // Each call here makes a new random id of 32 hex characters with the dashes removed;
            // this method itself does not store it.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }

    /**
     * Uri 转文件路径；取不到时返回 null
     */
    public static String getRealFilePath2(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a bare file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the DATA column is requested, so index 0 is that column; other schemes, such as
            // http, skip this block and return null.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 拍照输出用的 Uri：7.0 及以上走 FileProvider
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 应用是否在前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only the process named after the package is checked; any other process of the
                // app is not looked at.
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * 按 pattern 震动，repeat 为 true 时循环
     */
    public static void phoneVibration(Context context, long[] pattern, boolean repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of 0 loops the pattern from its start, and -1 plays it once.
        vibrator.vibrate(pattern, repeat ? 0 : -1);
    }

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    public static boolean validateTelephone(String phone) {
        // matches requires the whole string to fit: a number whose second digit is 2 fails, and so
        // does one with only 10 digits.
        return phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 打开拨号界面
     */
    public static void callPhoneNumber(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is used; from a non-Activity
        // context, starting it requires FLAG_ACTIVITY_NEW_TASK, which this intent does not carry.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
