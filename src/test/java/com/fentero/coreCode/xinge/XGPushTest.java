package com.fentero.coreCode.xinge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fentero.coreCode.module.homepage.activity.MCWHomePageActivity;
import com.fentero.manualcarwash.AppHost;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;

public class XGPushTest extends AppHost {

    /** Delivers a text message as the push service does. */
    private void push(String content, String customContent) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        intent.setPackage(app().getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "新订单");
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        app().sendBroadcast(intent);
        settle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void textMessageBecomesANotificationThatOpensHome() throws Exception {
        home("13800138001", "123456");
        push("order#您有一笔新的洗车订单", "{\"t\":1,\"bid\":7}");
        Notification shown = shadowOf(notifications()).getNotification(7);
        assertEquals("新订单", shadowOf(shown).getContentTitle().toString());
        assertEquals("您有一笔新的洗车订单", shadowOf(shown).getContentText().toString());
        shown.contentIntent.send();
        settle();
        assertTrue(current() instanceof MCWHomePageActivity);
    }

    @Test
    public void messageWithoutCustomContentIsDropped() {
        push("order#您有一笔新的洗车订单", "");
        assertEquals(0, shadowOf(notifications()).size());
    }
}
