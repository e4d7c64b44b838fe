package com.fentero.coreCode.module.order;

import com.fentero.manualcarwash.AppHost;

/**
 * The host's part for the order screens: the staff at node 2, the order opened, photos picked in the gallery.
 */
public abstract class OrderHost extends AppHost {

    /** Staff 13800138002 (at work at node 2) comes to the home page. */
    protected void atNode2() {
        home("13800138002", "654321");
    }

    /** Opens the customer's order from the home page's orders. */
    protected void openOrder(String customerPhone) {
        waitFor("客户电话：");
        tap(customerPhone);
        waitFor("订单编号：");
        pause(300);
    }

    /** In the gallery, ticks the photos at these places and taps 完成. */
    protected void pickPhotos(int... positions) {
        tapTile(positions);
        tap("完成");
    }
}
