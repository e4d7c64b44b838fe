/*
 * Holds the staff record from a response: token, identity, profile image, sign status and current
 * node. Every field has a non-null default, so a missing field reads as an empty string or 0.
 */
package com.fentero.coreCode.network.netdata.login;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

/**
 * 员工信息：token、员工资料、签到状态（0未签到 1上班中 2离开中 3继续上班 4已下班）和所在网点。
 */
public class MCWUserEntityResponseModel extends MCWBaseResponseModel {
    /**
     * Token, id, name and phone have only getters here. The image, sign status and node fields
     * also have setters, so callers can update them in place.
     */
    private String staffToken = "";
    private int staffId = 0;
    private String staffName = "";
    private String staffPhone = "";
    private String staffImgUrl = "";
    private int signStatus = 0;
    private int nodeId = 0;
    private String nodeName = "";
    private String nodeLocation = "";

    public String getStaffToken() {
        return staffToken;
    }

    public int getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffPhone() {
        return staffPhone;
    }

    public String getStaffImgUrl() {
        return staffImgUrl;
    }

    public void setStaffImgUrl(String staffImgUrl) {
        this.staffImgUrl = staffImgUrl;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    /**
     * Node id, name and location are set separately, so a caller that changes the node must update
     * all three to keep them consistent.
     */
    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeLocation() {
        return nodeLocation;
    }

    public void setNodeLocation(String nodeLocation) {
        this.nodeLocation = nodeLocation;
    }
}
