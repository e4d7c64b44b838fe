/*
 * Saves a car's parking spot for an order at node 2. The save is refused first for a missing spot,
 * then for fewer than two photos. The spot comes from a nearby-place search around the GPS fix set
 * by launch, and the photos come from the camera and the gallery. The saved spot is then opened
 * for editing. The second test moves the fix before launch, so the search finds nothing.
 */
package com.fentero.coreCode.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SaveCarTest extends OrderHost {
    @Test
    public void saveCarPositionFromNearbyPlaceThenEditIt() throws Exception {
        atNode2();
        openOrder("13912340007");
        tap("order_info_activity_take_caraddresslayout");
        tap("保存");
        // Saving with nothing filled in is refused for the missing spot first.
        assertEquals("请输入存车车位", ShadowToast.getTextOfLatestToast());
        tap("选择地址");
        waitFor("停车场");
        assertTrue(screen().contains("[存车地址] [大冲商务中心地下停车场] [深圳市南山区大冲一路] [科技园停车场]"));
        tap("大冲商务中心地下停车场");
        tap("保存");
        // With a spot chosen, the save is still refused until two photos are set.
        assertEquals("必须选择两张图片", ShadowToast.getTextOfLatestToast());

        tap("save_car_activity_credential_icon_1");
        tap("拍照");
        photo();
        // Puts an image on storage so the gallery has a tile to pick.
        putPhoto("p.jpg");
        tap("save_car_activity_credential_icon_2");
        tap("从手机上选择");
        pickPhotos(0);
        tap("保存");
        tap("确定");
        // Advances the fake clock so the delayed step after the save runs.
        later(300);
        waitFor("编辑");
        assertTrue(ShadowToast.showedToast("保存成功") && screen().contains("[存车位置：] [深圳市南山区大冲一路]"));
        tap("order_info_activity_edit_layout");
        assertTrue(screen().contains("[深圳市南山区大冲一路] [选择地址] [存车凭证] [删除图片] [删除图片]"));
    }

    @Test
    public void noParkingNearbyShowsNotFound() throws Exception {
        // a fresh app process on a device far from every parking place
        System.setProperty("mcw.location", "39.9087,116.3975");
        try {
            atNode2();
        } finally {
            System.clearProperty("mcw.location");
        }
        openOrder("13912340007");
        tap("order_info_activity_take_caraddresslayout");
        tap("选择地址");
        pause(500);
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
    }
}
