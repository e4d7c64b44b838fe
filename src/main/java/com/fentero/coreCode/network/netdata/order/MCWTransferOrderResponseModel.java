/*
 * Describes a transfer order by id, node id and name, price, a status int and a list of picture
 * strings, each reached through a plain getter and setter.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

import java.util.ArrayList;

public class MCWTransferOrderResponseModel extends MCWBaseResponseModel {
    private String nodeName = "";
    private double orderPrice = 0.0;
    private String transferOrderId = "";
    /**
     * An ArrayList that stays null until setTransferPics runs; getTransferPics hands back the
     * stored list, so appending to it changes this object.
     */
    private ArrayList<String> transferPics = null;
    /**
     * Starts at 1 while nodeId starts at 0, so an unset object reports a transferSta of 1.
     */
    private int transferSta = 1;
    private int nodeId = 0;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getTransferOrderId() {
        return transferOrderId;
    }

    public void setTransferOrderId(String transferOrderId) {
        this.transferOrderId = transferOrderId;
    }

    public ArrayList<String> getTransferPics() {
        return transferPics;
    }

    public void setTransferPics(ArrayList<String> transferPics) {
        this.transferPics = transferPics;
    }

    public int getTransferSta() {
        return transferSta;
    }

    public void setTransferSta(int transferSta) {
        this.transferSta = transferSta;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }
}
