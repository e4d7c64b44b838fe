// Stand-in for the Xinge push SDK manager (com.tencent.android.tpush.XGPushManager): registration makes a random token
// once per install, keeps it in SharedPreferences and reports it on the main thread.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;

/**
 * No push server is contacted: the token is made and stored locally, and onSuccess always follows
 * with flag 0. onFail is never called, unlike the SDK, which reports failed registrations through
 * it.
 */
public class XGPushManager {

    static final String KEY_TOKEN = "token";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("xg_push_stub", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        String token = XGPushConfig.getToken(app);
        if (token.isEmpty()) {
            // 40位十六进制随机串，安装后只生成一次
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes)
                sb.append(String.format("%02x", b));
            token = sb.toString();
            prefs(app).edit().putString(KEY_TOKEN, token).apply();
        }
        if (XGPushConfig.debug)
            Log.d("XGPush", "registerPush token=" + token);

        final String result = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result, 0);
                // 与 SDK 一样，把注册结果也发给应用的推送接收器
                Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
                intent.setPackage(app.getPackageName());
                intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.FEEDBACK_REGISTER);
                intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
                intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, result);
                app.sendBroadcast(intent);
            }
        });
    }
}
