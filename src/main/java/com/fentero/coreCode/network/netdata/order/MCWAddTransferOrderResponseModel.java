/*
 * Holds a cuurNodeId, a double orderPrice, a list of transferPics and a washId, with
 * MCWBaseRequestModel as its base class.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

import java.util.List;

public class MCWAddTransferOrderResponseModel extends MCWBaseRequestModel {
    private int cuurNodeId = 0;
    private double orderPrice = 0.0;
    /**
     * Null until setTransferPics runs; getTransferPics returns the stored list itself, so callers
     * see and cause changes to it directly.
     */
    private List<String> transferPics = null;
    private String washId = "";

    public int getCuurNodeId() {
        return cuurNodeId;
    }

    public void setCuurNodeId(int cuurNodeId) {
        this.cuurNodeId = cuurNodeId;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public List<String> getTransferPics() {
        return transferPics;
    }

    public void setTransferPics(List<String> transferPics) {
        this.transferPics = transferPics;
    }

    public String getWashId() {
        return washId;
    }

    public void setWashId(String washId) {
        this.washId = washId;
    }
}
