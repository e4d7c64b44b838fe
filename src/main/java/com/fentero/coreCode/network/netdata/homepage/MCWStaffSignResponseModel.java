/*
 * Response holding a signStatus int, default 0, and an employImgUrl string, default empty, each
 * with a plain getter and setter; the request model's signStatus defaults to 1 instead.
 */
package com.fentero.coreCode.network.netdata.homepage;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

public class MCWStaffSignResponseModel extends MCWBaseResponseModel {
    private int signStatus = 0;
    private String employImgUrl = "";

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public String getEmployImgUrl() {
        return employImgUrl;
    }

    public void setEmployImgUrl(String employImgUrl) {
        this.employImgUrl = employImgUrl;
    }
}
