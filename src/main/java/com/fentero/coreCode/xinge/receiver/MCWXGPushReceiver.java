/*
 * Receives callbacks from the Tencent XG push SDK and logs each one under MCWXGPushCtrl.LOG_TAG,
 * together with its error code or result object. Registration, unregistration, tag, click and
 * shown-notification results are only logged. A pass-through text message is the one callback that
 * acts further. It is handed, along with the receiving context, to the MCWXGNotificationCtrl
 * singleton.
 */
package com.fentero.coreCode.xinge.receiver;

import android.content.Context;

import com.fentero.coreCode.xinge.MCWXGNotificationCtrl;
import com.fentero.coreCode.xinge.MCWXGPushCtrl;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.utils.GlobalFunction;
import com.utils.LoggerUtils;

/**
 * 信鸽推送接收器
 */

public class MCWXGPushReceiver extends XGPushBaseReceiver {
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        LoggerUtils.Info(MCWXGPushCtrl.LOG_TAG, "XGReceiver->onDeleteTagResult:" + errorCode + "," + tagName);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        // Tapping a notification is only logged here; this receiver opens no screen in response.
        LoggerUtils.Info(MCWXGPushCtrl.LOG_TAG, "XGReceiver->onNotifactionClickedResult:" + xgPushClickedResult);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        LoggerUtils.Info(MCWXGPushCtrl.LOG_TAG, "XGReceiver->onTextMessage:" + xgPushTextMessage);
        GlobalFunction.isRunningForeground(context);
        //把消息统一在通知栏中显示
        MCWXGNotificationCtrl.getInstance().addXGNotification(context, xgPushTextMessage);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        LoggerUtils.Info(MCWXGPushCtrl.LOG_TAG, "XGReceiver->onNotifactionShowedResult:" + xgPushShowedResult);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
        // The registration outcome is not stored here; errorCode and the result object only reach
        // the log.
        LoggerUtils.Info(MCWXGPushCtrl.LOG_TAG, "XGReceiver->onRegisterResult:" + errorCode + "," + xgPushRegisterResult);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        LoggerUtils.Info(MCWXGPushCtrl.LOG_TAG, "XGReceiver->onSetTagResult:" + errorCode + "," + tagName);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        LoggerUtils.Info(MCWXGPushCtrl.LOG_TAG, "XGReceiver->onUnregisterResult:" + errorCode);
    }
}
