/*
 * Carries a single string result alongside the base status and msg; result stays null unless it is
 * filled in.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

/**
 * 开柜/检查柜子的返回：status 20017 表示正在开启，result 为开柜成功的提示。
 */
public class MCWStaffOpenCabinetResponseModel extends MCWBaseResponseModel {
    private String result = null;

    public String getResult() {
        return result;
    }
}
