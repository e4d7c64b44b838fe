/*
 * Carries a node's name, location, a QR code string and the list of MCWNodePackageDataInfo
 * packages offered there, each behind a plain getter and setter.
 */
package com.fentero.coreCode.network.netdata.homepage;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

import java.util.List;

public class MCWNodeInfoResponseModel extends MCWBaseResponseModel {
    private String nodeLocation = "";
    private String nodeName = "";
    /**
     * Unlike the string fields, which default to "", packageList starts as null, so code that
     * iterates it without a prior setPackageList call would throw NullPointerException.
     */
    private List<MCWNodePackageDataInfo> packageList = null;
    private String pkgsQrcode = "";

    public List<MCWNodePackageDataInfo> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<MCWNodePackageDataInfo> packageList) {
        this.packageList = packageList;
    }

    public String getNodeLocation() {
        return nodeLocation;
    }

    public void setNodeLocation(String nodeLocation) {
        this.nodeLocation = nodeLocation;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getPkgsQrcode() {
        return pkgsQrcode;
    }

    public void setPkgsQrcode(String pkgsQrcode) {
        this.pkgsQrcode = pkgsQrcode;
    }
}
