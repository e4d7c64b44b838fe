/*
 * Opens an outlet's info screen from the home page, checks its details and packages, then shows
 * and dismisses a package's code image dialog, waiting for Glide to load each remote image.
 */
package com.fentero.coreCode.module.homepage;

import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.fentero.coreCode.module.homepage.activity.MCWNodeInfoActivity;
import com.fentero.manualcarwash.AppHost;
import com.fentero.manualcarwash.R;

import org.junit.Test;

/** Node info: the node's name, address, QR image and packages; a package's code image. */
public class NodeInfoTest extends AppHost {

    /** Waits until Glide has put the image fetched from the file host into the view. */
    private void waitForImage(ImageView view) {
        // Up to 100 polls of 100 ms, about 10 seconds, before the check fails with the current
        // drawable in the message.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof GlideDrawable); i++) {
            pause(100);
        }
        assertTrue(String.valueOf(view.getDrawable()), view.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void nodePackagesAndTheirCodeImage() {
        home("13800138002", "654321");
        tap("海岸城店");
        waitFor("打蜡护理");
        assertTrue(current() instanceof MCWNodeInfoActivity);
        assertTrue(screen(), screen().contains("[网点名称：海岸城店] [网点地址：深圳市南山区文心五路33号]"));
        assertTrue(screen(), screen().contains("[打蜡护理] [清洗后全车打蜡] [¥128.00]"));
        waitForImage((ImageView) current().findViewById(R.id.homepage_head_layout_glideheadimageview));
        tap("打蜡护理");
        // The code image sits in a dialog, so it is looked up through window() rather than the
        // activity's views.
        ImageView code = window().findViewById(R.id.outlets_code_dialog_code_imageview);
        waitForImage(code);
        // Tapping the image closes the dialog, which leaves the info screen with the image no
        // longer shown.
        tap("outlets_code_dialog_code_imageview");
        assertTrue(screen(), screen().contains("网点信息") && !code.isShown());
    }
}
