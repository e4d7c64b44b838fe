// Stand-in for the Xinge push SDK base receiver (com.tencent.android.tpush.XGPushBaseReceiver): turns a delivered
// push broadcast into the callbacks below.
//   PUSH_MESSAGE: extras "title", "content", "custom_content" -> onTextMessage
//   FEEDBACK: int extra "feedback_type" (FEEDBACK_*), int "errCode", and "token" / "tag" / "title", "content"
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Push and feedback intents are decoded only by the extras listed above. The one sender shown is
 * XGPushManager's register feedback, so unregister, tag and notification callbacks fire only when
 * other code broadcasts matching intents.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
    public static final String EXTRA_ERROR_CODE = "errCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TAG = "tag";

    public static final int FEEDBACK_REGISTER = 1;
    public static final int FEEDBACK_UNREGISTER = 2;
    public static final int FEEDBACK_SET_TAG = 3;
    public static final int FEEDBACK_DELETE_TAG = 4;
    public static final int FEEDBACK_NOTIFACTION_SHOWED = 5;
    public static final int FEEDBACK_NOTIFACTION_CLICKED = 6;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (XGPushConfig.debug)
            Log.d("XGPush", "onReceive " + intent + " " + intent.getExtras());
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction()))
            return;
        int errCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
            case FEEDBACK_REGISTER:
                onRegisterResult(context, errCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
                break;
            case FEEDBACK_UNREGISTER:
                onUnregisterResult(context, errCode);
                break;
            case FEEDBACK_SET_TAG:
                onSetTagResult(context, errCode, intent.getStringExtra(EXTRA_TAG));
                break;
            case FEEDBACK_DELETE_TAG:
                onDeleteTagResult(context, errCode, intent.getStringExtra(EXTRA_TAG));
                break;
            // Unlike the SDK, whose showed and clicked results also carry a message id and custom
            // content, these keep only title and content, so custom_content is not passed on.
            case FEEDBACK_NOTIFACTION_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(title, content));
                break;
            case FEEDBACK_NOTIFACTION_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(title, content));
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
