/*
 * Request with an operateType int, default 2, and a washId string, default ""; the setters store
 * whatever they receive.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

public class MCWStartDeviceRequestModel extends MCWBaseRequestModel {
    private int operateType = 2;
    private String washId = "";

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getWashId() {
        return washId;
    }

    public void setWashId(String washId) {
        this.washId = washId;
    }
}
