/*
 * Checks the order detail screen at node 1. It covers what each order status shows, dialing the
 * customer, starting and completing service, and the refusal while the key is out. It also checks
 * device start by device status, the plate comparison that offers a new order, and the key cabinet
 * opened by a scanned QR code. atNode1 signs in and loads the orders. started pulls the dialer
 * intent out of AppHost's outside list, startDevice clicks a row in the device dialog, and
 * awaitCabinet advances the fake clock until the cabinet result dialog shows.
 */
package com.fentero.coreCode.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentero.coreCode.module.order.activity.MCWOrderInfoActivity;
import com.fentero.manualcarwash.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The order screen (MCWOrderInfoActivity) on a 360x800 dp phone, opened from a home-page row. */
public class OrderInfoTest extends OrderHost {

    /** Signs in at node 1 as staff 13800138001 and comes to the home page with its orders. */
    private void atNode1() {
        // Signing in to work comes first; waiting for the first customer's phone makes sure the
        // order list has loaded before a row is tapped.
        home("13800138001", "123456");
        tap("签到上班");
        waitFor("确定签到");
        tap("确定签到");
        waitFor("13912340001");
    }

    /** The intent last sent from the screen to another app (e.g. the dialer). */
    private Intent started(String action) {
        // Searches from the end so the latest matching intent wins. It removes that intent so a
        // later call cannot see it again, and it returns null when none matches, which is what the
        // finished-order check relies on.
        for (int i = outside.size() - 1; i >= 0; i--) {
            if (action.equals(outside.get(i).getAction())) {
                return outside.remove(i);
            }
        }
        return null;
    }

    /** Taps the start button in the device dialog's row showing the status. */
    private void startDevice(String status) {
        // The device list lives in the dialog window, so window() is searched, not the activity.
        ListView rows = (ListView) window().findViewById(R.id.select_node_dialog_listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Rows are matched by their status text; only rows the list has laid out are checked.
            if (((TextView) row.findViewById(R.id.start_device_item_status_textview)).getText().toString().equals(status)) {
                row.findViewById(R.id.start_device_item_start_butoon).performClick();
                settle();
                return;
            }
        }
        // The failure message carries the screen text so a missing row can be diagnosed.
        throw new AssertionError("no device " + status + " on " + screen());
    }

    /** Lets the cabinet check run every 2 s until a result dialog shows. */
    private void awaitCabinet() {
        // Up to ten rounds, each advancing the fake clock by 2000 ms so the timed check fires,
        // then 400 ms of real time for the network reply. It stops as soon as "[提示]" is on screen
        // and does not fail by itself; the caller's assertion does that.
        for (int i = 0; i < 10 && !screen().contains("[提示]"); i++) {
            later(2000);
            pause(400);
        }
    }

    @Test
    public void detailsByStatusAndDial() {
        atNode1();
        openOrder("13912340001");
        String open = screen();
        // An order not yet in service shows its number, price, service type, the key and start
        // buttons, but no device selection.
        assertTrue(open, open.contains("[W1001]") && open.contains("[¥30.00]") && open.contains("[标准洗车]")
                && open.contains("[开柜取钥匙]") && open.contains("[开始服务]") && !open.contains("选择设备"));
        tap("13912340001");
        // The dial intent carries a tel: URI with the customer's number.
        assertEquals("tel:13912340001", started(Intent.ACTION_DIAL).getDataString());
        back();
        openOrder("13912340004");
        String done = screen();
        assertTrue(done, done.contains("[2024-06-02 15:10:30] [服务人员：] [张明]") && done.contains("[T1004] [转场网点：] [海岸城店]")
                && done.contains("[客户已取钥匙]") && !done.contains("开始服务") && !done.contains("添加转场订单"));
        tap("13912340004");
        // A finished order's phone must not send any dial intent, so started returns null.
        assertNull("a finished order's phone dials nothing", started(Intent.ACTION_DIAL));
        back();
        openOrder("13912340005");
        // This order shows neither the start button nor the transfer button.
        assertFalse(screen(), screen().contains("开始服务") || screen().contains("添加转场订单"));
    }

    @Test
    public void startThenCompleteService() {
        atNode1();
        openOrder("13912340002");
        tap("开始服务");
        waitFor("选择设备");
        // The first tap opens a confirmation dialog whose button has the same text; tap searches
        // the dialog window while it shows, so the second tap confirms.
        tap("确定完成");
        tap("确定完成");
        waitFor("服务人员：");
        assertEquals("订单完成", ShadowToast.getTextOfLatestToast());
        assertFalse(screen().contains("确定完成"));
    }

    @Test
    public void completionRefusedWhileKeyOut() {
        atNode1();
        openOrder("13912340003");
        tap("确定完成");
        pause(1000);
        assertEquals("请先还钥匙，再点击\"确定完成\"按钮", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog opens, so its "确定完成？" text is absent.
        assertFalse(screen().contains("确定完成？"));
    }

    @Test
    public void startDeviceOnlyWhenIdle() {
        atNode1();
        openOrder("13912340003");
        tap("选择设备");
        // Busy and offline devices are refused with a toast; only the idle one starts.
        startDevice("忙碌");
        assertEquals("该设备处于忙碌状态，暂时无法启动", ShadowToast.getTextOfLatestToast());
        startDevice("离线");
        assertEquals("该设备处于离线状态，暂时无法启动", ShadowToast.getTextOfLatestToast());
        startDevice("空闲");
        pause(1000);
        assertEquals("设备已启动", ShadowToast.getTextOfLatestToast());
        // Once a device is started, the start-device entry is gone from the screen.
        assertFalse(screen().contains("启动设备"));
    }

    @Test
    public void vipPlateComparedThenNewOrderStartsService() {
        atNode1();
        openOrder("13912340002");
        tap("order_info_activity_license_plate_text");
        // Each plate character is pressed on the on-screen keyboard, which tap tries before any
        // view.
        for (char c : "粤B6A789".toCharArray()) {
            tap(String.valueOf(c));
        }
        // A plate equal to the order's shows "*一致" and offers no new order.
        assertTrue(screen(), screen().contains("[粤B6A789] [*一致]") && !screen().contains("生成新订单"));
        // The delete key removes the last character and "8" changes the plate to 粤B6A788, which no
        // longer matches.
        tap("删除");
        tap("8");
        assertTrue(screen(), screen().contains("[粤B6A788] [*不一致] [生成新订单]"));
        tap("生成新订单");
        // The generated order continues in service, where completion is offered.
        waitFor("确定完成");
        pause(500);
        assertFalse(screen(), screen().contains("生成新订单"));
    }

    @Test
    public void scanCabinetReturnsKeyThenParkingStillNeeded() throws Exception {
        atNode1();
        openOrder("13912340003");
        tap("还钥匙");
        // scan feeds the open camera a preview frame with the QR code; the scanner closes and
        // hands the code back to the order screen.
        scan("C102");
        assertTrue(screen(), current() instanceof MCWOrderInfoActivity);
        // The cabinet result comes from a timed check, so the fake clock must be advanced.
        awaitCabinet();
        assertTrue(screen(), screen().contains("[柜门已打开，请放回钥匙后关好柜门]"));
        tap("确定");
        pause(500);
        assertTrue(screen(), screen().contains("[等待客户取钥匙]"));
        tap("确定完成");
        pause(1000);
        // With the key returned, completion is still refused until a parking spot is filled in.
        assertEquals("请先填写准确的取车车位，再点击\"确定完成\"按钮", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCabinetShowsItsMessage() throws Exception {
        atNode1();
        openOrder("13912340001");
        tap("开柜取钥匙");
        // An unknown cabinet code shows the server's message in a dialog; after 确定 the key button
        // is still offered.
        scan("C999");
        pause(1000);
        assertTrue(screen(), screen().contains("[无效的柜子编码]"));
        tap("确定");
        assertTrue(screen(), screen().contains("[开柜取钥匙]"));
    }
}
