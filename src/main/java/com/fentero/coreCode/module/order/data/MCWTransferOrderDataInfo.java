/*
 * Carries the data of one transfer order as a response model: car, user, node, price, transfer
 * pictures and the related ids. Each field has a plain getter and setter. The strings start as
 * empty strings and the numbers as 0, so an unset field reads as "" or 0 rather than null.
 */
package com.fentero.coreCode.module.order.data;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

import java.util.ArrayList;

public class MCWTransferOrderDataInfo extends MCWBaseResponseModel {

    private String carBrand = "";
    /**
     * Stored as a binary double, so a price such as 0.1 is held only approximately. Rounding is
     * needed before showing or comparing it.
     */
    private double orderPrice = 0;
    private String carNo = "";
    private String userMobile = "";
    private String userSaveCarPath = "";
    private String nodeName = "";
    private int nodeId = 0;
    /**
     * This is the only field that starts as null, so getTransferPics returns null until
     * setTransferPics is called, and callers must check before iterating.
     */
    private ArrayList<String> transferPics = null;
    private String transferOrderId = "";
    private String washId = "";

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserSaveCarPath() {
        return userSaveCarPath;
    }

    public void setUserSaveCarPath(String userSaveCarPath) {
        this.userSaveCarPath = userSaveCarPath;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public ArrayList<String> getTransferPics() {
        return transferPics;
    }

    /**
     * The list reference is stored as given, so later changes to that list show up through
     * getTransferPics.
     */
    public void setTransferPics(ArrayList<String> transferPics) {
        this.transferPics = transferPics;
    }

    public String getTransferOrderId() {
        return transferOrderId;
    }

    public void setTransferOrderId(String transferOrderId) {
        this.transferOrderId = transferOrderId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getWashId() {
        return washId;
    }

    public void setWashId(String washId) {
        this.washId = washId;
    }
}
