/*
 * Request whose own fields are just a washId string, which is "" until setWashId stores a value.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

public class MCWOrderInfoRequestModel extends MCWBaseRequestModel {
    private String washId = "";

    public String getWashId() {
        return washId;
    }

    public void setWashId(String washId) {
        this.washId = washId;
    }
}
