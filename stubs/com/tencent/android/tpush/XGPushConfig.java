// Stand-in for the Xinge push SDK configuration (com.tencent.android.tpush.XGPushConfig).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static boolean debug = false;

    /** 打开后注册与收到的广播写入日志 */
    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }

    /** 本机的推送 token，注册之前为 "" */
    public static String getToken(Context context) {
        return XGPushManager.prefs(context).getString(XGPushManager.KEY_TOKEN, "");
    }
}
