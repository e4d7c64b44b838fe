package com.fentero.coreCode.module.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fentero.manualcarwash.AppHost;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The host's part for the order screens: mounted storage, the camera app, photos in the gallery,
 * and scrolling the home page's orders to one.
 */
public abstract class OrderHost extends AppHost {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Staff 13800138002 (at work at node 2) comes to the home page. */
    protected void atNode2() {
        home("13800138002", "654321");
    }

    /** Scrolls the home page's orders to the customer's order and opens it. */
    protected void openOrder(String customerPhone) {
        waitFor("客户电话：");
        RecyclerView list = find(RecyclerView.class, window());
        for (int i = 1; !screen().contains(customerPhone); i++) {
            list.scrollToPosition(i);
            later(50);
        }
        tap(customerPhone);
        waitFor("订单编号：");
    }

    /** The camera app: writes a JPEG to the EXTRA_OUTPUT of the capture intent and returns RESULT_OK. */
    protected void takePhoto() throws IOException {
        Activity activity = current();
        ShadowActivity.IntentForResult capture;
        do {
            capture = shadowOf(activity).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the file provider's "external" root is the storage root (res/xml/file_paths.xml)
        putPhoto(output.getPath().substring("/external/".length()));
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        settle();
    }

    /** A photo on the device's storage, as the gallery finds it. */
    protected static void putPhoto(String name) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
            jpeg(out);
        }
    }

    /** In the gallery, ticks the photos at these places and taps 完成. */
    protected void pickPhotos(int... positions) {
        for (int position : positions) {
            tapTile(position);
        }
        tap("完成");
    }

    /** Taps the tile at that place of the photo grid on screen. */
    protected void tapTile(int position) {
        later(100);
        GridView grid = find(GridView.class, window());
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
    }

    private static void jpeg(OutputStream out) {
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(Class<T> type, View view) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(type, ((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
