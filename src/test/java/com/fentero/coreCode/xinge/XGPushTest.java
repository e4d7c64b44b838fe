/*
 * Sends push messages through AppHost.push as the push service's broadcast and checks the
 * notification the app posts. The notification id follows the "bid" in the custom content, and its
 * text is the content after the "order#" prefix. Opening the notification brings the home page.
 * When the notification was opened over another screen, logging out must also close the home page
 * it brought. A message with empty custom content posts no notification, even with no one logged
 * in.
 */
package com.fentero.coreCode.xinge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;

import com.fentero.coreCode.module.homepage.activity.MCWHomePageActivity;
import com.fentero.coreCode.module.login.activity.MCWPasswordLoginActivity;
import com.fentero.manualcarwash.AppHost;

import org.junit.Test;

public class XGPushTest extends AppHost {

    @Test
    public void textMessageBecomesANotificationThatOpensHome() throws Exception {
        home("13800138001", "123456");
        push("新订单", "order#您有一笔新的洗车订单", "{\"t\":1,\"bid\":7}");
        // The id 7 comes from the "bid" field of the custom content.
        Notification shown = shadowOf(notifications()).getNotification(7);
        assertEquals("新订单", shadowOf(shown).getContentTitle().toString());
        // The "order#" prefix is stripped from the text shown.
        assertEquals("您有一笔新的洗车订单", shadowOf(shown).getContentText().toString());
        openNotification(7);
        assertTrue(current() instanceof MCWHomePageActivity);
    }

    /** Opened over another screen, the notification brings a second home page; logging out there closes that one. */
    @Test
    public void logOutClosesTheHomePageTheNotificationOpened() throws Exception {
        home("13800138002", "654321");
        // Tapping the node name leaves the home page for the node information screen.
        tap("海岸城店");
        waitFor("网点信息");
        push("新订单", "order#您有一笔新的洗车订单", "{\"t\":1,\"bid\":7}");
        openNotification(7);
        Activity opened = current();
        assertTrue(opened instanceof MCWHomePageActivity);
        // The home page the notification opened shows its own update offer, which is put aside
        // first.
        tap("暂不更新");
        tap("退出");
        tap("确定");
        assertTrue(current() instanceof MCWPasswordLoginActivity);
        // The home page opened by the notification is finishing after logout, not left under the
        // login screen.
        assertTrue(opened.isFinishing());
    }

    @Test
    public void messageWithoutCustomContentIsDropped() {
        // Sent with no app launched and no login; an empty custom content must post nothing.
        push("新订单", "order#您有一笔新的洗车订单", "");
        assertEquals(0, shadowOf(notifications()).size());
    }
}
