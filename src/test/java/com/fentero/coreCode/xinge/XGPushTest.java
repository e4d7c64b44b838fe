package com.fentero.coreCode.xinge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.fentero.coreCode.module.homepage.activity.MCWHomePageActivity;
import com.fentero.manualcarwash.AppHost;

import org.junit.Test;

public class XGPushTest extends AppHost {

    @Test
    public void textMessageBecomesANotificationThatOpensHome() throws Exception {
        home("13800138001", "123456");
        push("新订单", "order#您有一笔新的洗车订单", "{\"t\":1,\"bid\":7}");
        Notification shown = shadowOf(notifications()).getNotification(7);
        assertEquals("新订单", shadowOf(shown).getContentTitle().toString());
        assertEquals("您有一笔新的洗车订单", shadowOf(shown).getContentText().toString());
        openNotification(7);
        assertTrue(current() instanceof MCWHomePageActivity);
    }

    @Test
    public void messageWithoutCustomContentIsDropped() {
        push("新订单", "order#您有一笔新的洗车订单", "");
        assertEquals(0, shadowOf(notifications()).size());
    }
}
