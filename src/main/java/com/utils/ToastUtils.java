/*
 * Shows short or custom-length toasts and hands the work to the main thread when called from
 * another thread. Every public overload ends in the one private method that checks the current
 * looper.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具：不带 Context 的方法使用 SessionUtils.appContext，非主线程调用时转到主线程显示。
 */
public class ToastUtils {
    public static void showToast(String msg) {
        showToast(SessionUtils.appContext, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg, int duration) {
        showToast(SessionUtils.appContext, msg, duration);
    }

    public static void showToast(int resId) {
        showToast(SessionUtils.appContext.getString(resId));
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    private static void showToast(final Context context, final String msg, final int duration) {
        // Comparing loopers lets calls made on the main thread show the toast at once, without a
        // post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            // The Handler is built on the main looper, so the Runnable runs there even when the
            // calling thread has no looper of its own.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
