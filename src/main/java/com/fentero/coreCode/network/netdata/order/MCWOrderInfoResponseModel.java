/*
 * Gathers everything about one wash order: its times, price, status codes, staff and user details,
 * car numbers, and three nested parts, a MCWCabinetOrderResponseModel, a
 * MCWTransferOrderResponseModel and a list of MCWStartDeviceDataInfo machines. Each field has a
 * plain getter and setter with no checks or derived values. The nested objects and the list start
 * as null, so callers must test them before reading deeper, while strings start as "", selfOrder
 * as false and numbers as 0, except cabinetOrderSta and memberFlag, which start at 1.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

import java.util.List;

public class MCWOrderInfoResponseModel extends MCWBaseResponseModel {

    private String appiontTime = "";
    /**
     * Null until setCabinetOrder runs; the getter returns the same instance, so edits made through
     * it change this order's cabinet data.
     */
    private MCWCabinetOrderResponseModel cabinetOrder = null;
    //柜机单状态
    private int cabinetOrderSta = 1;
    private String endTime = "";
    /**
     * Stored as a double, as is orderPrice in MCWTransferOrderResponseModel; the two are separate
     * fields and nothing here keeps them equal.
     */
    private double orderPrice = 0.00;
    private int orderStatus = 0;
    /**
     * Its getter is named getSelfOrder, not isSelfOrder.
     */
    private boolean selfOrder = false;
    private String serviceName = "";
    private int staffId = 0;
    private String staffName = "";
    private String startTime = "";
    private MCWTransferOrderResponseModel transferOrder = null;
    /**
     * Null until set; holds the same element type that MCWStartDeviceResponseModel.result lists.
     */
    private List<MCWStartDeviceDataInfo> nodeMachineList = null;
    /**
     * bindCarNo and washCarNo are two distinct car number strings, both "" by default; nothing
     * here compares or syncs them.
     */
    private String bindCarNo = "";
    /**
     * Starts at 1, like cabinetOrderSta, so an unset object reports 1 here.
     */
    private int memberFlag = 1;
    private String washCarNo = "";
    private String userMobile = "";
    private String washId = "";

    public String getAppiontTime() {
        return appiontTime;
    }

    public void setAppiontTime(String appiontTime) {
        this.appiontTime = appiontTime;
    }

    public MCWCabinetOrderResponseModel getCabinetOrder() {
        return cabinetOrder;
    }

    public void setCabinetOrder(MCWCabinetOrderResponseModel cabinetOrder) {
        this.cabinetOrder = cabinetOrder;
    }

    public int getCabinetOrderSta() {
        return cabinetOrderSta;
    }

    public void setCabinetOrderSta(int cabinetOrderSta) {
        this.cabinetOrderSta = cabinetOrderSta;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public boolean getSelfOrder() {
        return selfOrder;
    }

    public void setSelfOrder(boolean selfOrder) {
        this.selfOrder = selfOrder;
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

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public MCWTransferOrderResponseModel getTransferOrder() {
        return transferOrder;
    }

    public void setTransferOrder(MCWTransferOrderResponseModel transferOrder) {
        this.transferOrder = transferOrder;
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

    public List<MCWStartDeviceDataInfo> getNodeMachineList() {
        return nodeMachineList;
    }

    public void setNodeMachineList(List<MCWStartDeviceDataInfo> nodeMachineList) {
        this.nodeMachineList = nodeMachineList;
    }

    public String getBindCarNo() {
        return bindCarNo;
    }

    public void setBindCarNo(String bindCarNo) {
        this.bindCarNo = bindCarNo;
    }

    public int getMemberFlag() {
        return memberFlag;
    }

    public void setMemberFlag(int memberFlag) {
        this.memberFlag = memberFlag;
    }

    public String getWashCarNo() {
        return washCarNo;
    }

    public void setWashCarNo(String washCarNo) {
        this.washCarNo = washCarNo;
    }
}
