/*
 * Request pairing a washCarNo with a washId, both strings that start as "" and are overwritten by
 * their setters; washCarNo uses the same field name as in MCWOrderInfoResponseModel.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

public class MCWSpreadOrderRequestModel extends MCWBaseRequestModel {
    private String washCarNo = "";
    private String washId = "";

    public String getWashCarNo() {
        return washCarNo;
    }

    public void setWashCarNo(String washCarNo) {
        this.washCarNo = washCarNo;
    }

    public String getWashId() {
        return washId;
    }

    public void setWashId(String washId) {
        this.washId = washId;
    }
}
