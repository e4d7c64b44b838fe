/*
 * Tapping a photo on a finished order's screen opens the preview at that photo. shown() reads the
 * URL list from the preview intent's "params" bundle and pairs it with the pager's current page.
 * The test then swipes one page and taps to close.
 */
package com.fentero.coreCode.module.preview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.fentero.coreCode.module.order.OrderHost;

import org.junit.Test;

public class PreviewTest extends OrderHost {
    @Test
    public void photoOpensPreviewAtItSwipeAndTapCloses() {
        atNode2();
        openOrder("13912340004");
        tap("order_info_activity_credential_imageview_1");
        // A single car photo opens at page 0.
        assertEquals("[files/car-W1004.png] at 0", shown());
        back();
        tapTile(0);
        assertEquals("[files/transfer-W1004.png] at 0", shown());
        back();
        tap("order_info_activity_take_imageview_2");
        // The second parking photo opens the two-photo list at index 1.
        assertEquals("[files/park-W1004-1.png, files/park-W1004-2.png] at 1", shown());
        back();

        tap("order_info_activity_take_imageview_1");
        // swipeLeft drags ten 16 px moves, 160 px in all, from the right edge, enough to turn one
        // page.
        ViewPager pager = swipeLeft();
        assertEquals(1, pager.getCurrentItem());
        touch(pager);
        // A tap on the pager closes the preview and returns to the order screen.
        assertEquals("MCWOrderInfoActivity", current().getClass().getSimpleName());
    }

    /** The photos the preview holds (their server paths) and the page it shows. */
    private String shown() {
        // Lets the pager's posted layout run before its page is read.
        later(100);
        ViewPager pager = find(ViewPager.class, window());
        String urls = current().getIntent().getBundleExtra("params").getSerializable("BitmapURLList").toString();
        return urls.replaceAll("http://[^/]*/", "") + " at " + pager.getCurrentItem();
    }

    private void touch(View view) {
        // Down and up at the same point 50 ms apart make a tap, not a drag; later then runs the
        // posted click handling.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        later(500);
    }
}
