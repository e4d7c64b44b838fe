/*
 * Request body holding a node id and a sign status; nodeId starts at 0 and signStatus at 1, and
 * the setters store whatever int they are given without range checks.
 */
package com.fentero.coreCode.network.netdata.homepage;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

public class MCWStaffSignNodeRequestModel extends MCWBaseRequestModel {
    private int nodeId = 0;
    private int signStatus = 1;

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }
}
