/*
 * Holds one node from a response. The strings default to empty, so unfilled fields are never null,
 * and nodeLocation has a getter but no setter.
 */
package com.fentero.coreCode.network.netdata.homepage;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

/**
 * 一个服务网点：id、名称、地址。
 */
public class MCWSigninNodeResponseModel extends MCWBaseResponseModel {
    private int nodeId = 0;
    private String nodeName = "";
    private String nodeLocation = "";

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
}
