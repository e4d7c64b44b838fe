/*
 * Holds one order entry as seven plain fields, each read and written through a matching getter and
 * setter with no checks or conversion. String fields start as empty strings rather than null, so a
 * caller reading an unset object gets "" for text and 0 for numbers, except cabinetOrderSta, which
 * starts at 1.
 */
package com.fentero.coreCode.network.netdata.homepage;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

public class MCWArtificialOrderDataInfo extends MCWBaseResponseModel {
    private String appiontTime = "";
    /**
     * Starts at 1, not 0, so an object whose value was never set reports 1 here while orderStatus
     * reports 0.
     */
    private int cabinetOrderSta = 1;
    private int orderStatus = 0;
    private String serviceName = "";
    private int staffId = 0;
    private String userMobile = "";
    private String washId = "";

    public String getAppiontTime() {
        return appiontTime;
    }

    public void setAppiontTime(String appiontTime) {
        this.appiontTime = appiontTime;
    }

    public int getCabinetOrderSta() {
        return cabinetOrderSta;
    }

    public void setCabinetOrderSta(int cabinetOrderSta) {
        this.cabinetOrderSta = cabinetOrderSta;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getWashId() {
        return washId;
    }

    public void setWashId(String washId) {
        this.washId = washId;
    }
}
