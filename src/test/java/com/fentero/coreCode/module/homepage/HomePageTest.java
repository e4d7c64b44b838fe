/*
 * Walks the home page through staff login, order lists, outlet sign-in, status changes, logout and
 * location settings, using inherited helpers such as home, tap, waitFor, screen and pause against
 * a running server. The status notification has to stay single and ongoing while the staff status
 * changes. The OffScreen receiver lets a test change the server's state through the network layer
 * without any screen reacting.
 */
package com.fentero.coreCode.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.fentero.coreCode.login.MCWLoginManager;
import com.fentero.coreCode.module.homepage.netmanage.MCWHomePageNetManage;
import com.fentero.coreCode.module.login.activity.MCWPasswordLoginActivity;
import com.fentero.coreCode.module.order.activity.MCWOrderInfoActivity;
import com.fentero.manualcarwash.AppHost;
import com.fentero.manualcarwash.R;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.IBusReceiver;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Home page: staff card, the node's orders, signing in at an outlet, leave/continue/sign out, log out. */
public class HomePageTest extends AppHost {

    private String statusNotification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification may exist; the ongoing flag keeps it from being swiped away,
        // and its text carries the status.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void staffAtWorkSeesNodeOrdersAndOpensOne() {
        home("13800138002", "654321");
        waitFor("13912340006");
        String screen = screen();
        assertTrue(screen, screen.contains("[李强] [13800138002] [上班中]") && screen.contains("[海岸城店]"));
        assertTrue(screen, screen.contains("[标准洗车] [未开始] [预约时间：] [2024-06-03 09:00] [客户电话：] [13912340006]"));
        ImageView photo = current().findViewById(R.id.homepage_head_layout_glideheadimageview);
        // Polls up to 100 times at 100 ms, about 10 seconds, until Glide's own drawable type is
        // set.
        for (int i = 0; i < 100 && !(photo.getDrawable() instanceof GlideDrawable); i++) {
            pause(100); // Glide fetches the photo from the stand-in's file host
        }
        // If the wait ran out, the message shows whatever drawable is there.
        assertTrue(String.valueOf(photo.getDrawable()), photo.getDrawable() instanceof GlideDrawable);
        tap("13912340006");
        assertTrue(current() instanceof MCWOrderInfoActivity);
    }

    /** Every seeded node has orders: the staff is signed out off-screen, so the node's list comes back empty. */
    public static class OffScreen implements IBusReceiver {
        /**
         * An empty event type that serves only as the payload of the off-screen sign-out.
         */
        public static class Reply extends BaseEvent {
        }

        /**
         * Gives the class one subscriber method, so it can be registered with EventBus.
         */
        @Subscribe
        public void on(Reply reply) {
        }

        @Override
        public BaseEvent getBaseEvent() {
            // Both overloads return a fresh Reply whatever the tag.
            return new Reply();
        }

        @Override
        public BaseEvent getBaseEvent(String tag) {
            return new Reply();
        }
    }

    @Test
    public void emptyOrderListShowsItsMessage() {
        home("13800138002", "654321");
        waitFor("13912340006");
        // The sign-out goes through the network layer with this receiver rather than the screen,
        // so the home page keeps the old orders until it is refreshed.
        MCWHomePageNetManage.staffSignNode(0, 4, new OffScreen(), new OffScreen.Reply());
        // A fixed one-second pause gives the request time to reach the server before the refresh.
        pause(1000);
        tap("homepage_head_layout_refresh_iamgeview");
        waitFor("该网点暂无订单");
        // The old order's customer phone has to be gone, which shows the list was replaced and not
        // appended to.
        assertFalse(screen(), screen().contains("13912340006"));
    }

    @Test
    public void signInAtChosenOutletLoadsItsOrders() {
        home("13800138001", "123456");
        // Refreshing before signing in only shows a toast.
        tap("刷新");
        assertEquals("签到上班后，方可获取网点最新订单", ShadowToast.getTextOfLatestToast());
        tap("签到上班");
        waitFor("确定签到");
        assertTrue(screen(), screen().contains("[科技园店]")); // nearest to the fix
        tap("选择网点");
        tap("前海店");
        tap("确定签到");
        waitFor("13912340010");
        assertTrue(screen(), screen().contains("[张明] [13800138001] [上班中]") && screen().contains("[前海店]"));
        // The sign-in dialog must be closed once the orders have loaded.
        assertFalse(screen().contains("确定签到"));
    }

    @Test
    public void leaveContinueSignOutFollowedByCardAndNotification() {
        home("13800138002", "654321");
        // Each status change rewrites the one notification in place instead of adding another,
        // since statusNotification asserts a count of 1.
        assertEquals("员工状态：上班中", statusNotification());
        tap("请假");
        waitFor("离开中");
        assertEquals("员工状态：离开中", statusNotification());
        tap("继续工作");
        waitFor("上班中");
        tap("签退下班");
        waitFor("已下班");
        assertEquals("员工状态：已下班", statusNotification());
        // After signing out, the outlet name disappears and the sign-in hint shows again.
        assertTrue(screen(), screen().contains("签到上班后，方可获取网点最新订单") && !screen().contains("海岸城店"));
    }

    @Test
    public void logOutAtWorkAsksThenSignsOut() {
        home("13800138002", "654321");
        tap("退出");
        assertTrue(screen(), screen().contains("账号退出，将视为签退下班,确定退出?"));
        // Cancel leaves the staff at work.
        tap("取消");
        assertTrue(screen(), screen().contains("上班中"));
        tap("退出");
        tap("确定");
        assertTrue(current() instanceof MCWPasswordLoginActivity);
        // Logging out clears the stored token.
        assertTrue(TextUtils.isEmpty(MCWLoginManager.getInstance().getCurrToken()));
        logIn("13800138002", "654321");
        // An update prompt appears after login and has to be dismissed first.
        waitFor("暂不更新");
        tap("暂不更新");
        assertTrue(screen(), screen().contains("已下班")); // the server had the sign-out
    }

    @Test
    public void signInWithLocationOffOpensLocationSettings() {
        home("13800138001", "123456");
        tap("签到上班");
        waitFor("重新定位");
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off only after the sign-in dialog is open, so the next
        // relocate finds no location source.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tap("重新定位");
        // The last intent sent outside the app must open the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, outside.get(outside.size() - 1).getAction());
    }
}
