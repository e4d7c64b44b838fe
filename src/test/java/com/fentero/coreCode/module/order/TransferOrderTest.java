/*
 * Adds a transfer order at node 2. The save is refused without photos. The test then picks the
 * target node, takes one camera photo whose result intent has no data, and adds two gallery
 * photos. It deletes one photo, fills in the fee and saves, then waits for the new transfer
 * number.
 */
package com.fentero.coreCode.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TransferOrderTest extends OrderHost {
    @Test
    public void transferWithCameraAndGalleryPhotos() throws Exception {
        atNode2();
        openOrder("13912340007");
        tap("添加转场订单");
        waitFor("转场凭证");
        assertTrue(screen().contains("[13912340007]"));
        tap("保存");
        // At least one photo is required before anything else is checked.
        assertEquals("转场凭据至少上传一张图片", ShadowToast.getTextOfLatestToast());

        tap("transfer_order_activity_nodename_linearlayout");
        tap("前海店");
        // With no photos yet, tile 0 is the add tile, which opens the camera/gallery choice.
        tapTile(0);
        tap("拍照");
        photo(new Intent()); // a camera app that returns an intent without data
        putPhoto("a.jpg");
        putPhoto("b.jpg");
        // After one photo, the add tile has moved to position 1.
        tapTile(1);
        tap("从手机上选择");
        pickPhotos(0, 1);
        // Three photos less the deleted one leaves two, plus the add tile.
        tap("certificate_image_item_delete_image");
        assertEquals(3, find(GridView.class, window()).getAdapter().getCount()); // two photos and the add tile
        type("transfer_order_activity_money_text", "25");
        tap("保存");
        tap("确定");
        later(300);
        // The new transfer order's number shows once the saved order is back on screen.
        waitFor("TW2002");
        assertTrue(ShadowToast.showedToast("保存成功") && screen().contains("[转场网点：] [前海店]"));
    }
}
