/*
 * Wraps a list of MCWStartDeviceDataInfo in result, which is null until setResult is called, with
 * the getter returning that same list.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

import java.util.List;

public class MCWStartDeviceResponseModel extends MCWBaseResponseModel {
    private List<MCWStartDeviceDataInfo> result = null;

    public List<MCWStartDeviceDataInfo> getResult() {
        return result;
    }

    public void setResult(List<MCWStartDeviceDataInfo> result) {
        this.result = result;
    }
}
