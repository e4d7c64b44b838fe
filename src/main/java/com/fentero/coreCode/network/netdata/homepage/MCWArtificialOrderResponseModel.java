/*
 * Wraps a list of MCWArtificialOrderDataInfo in result, which stays null until setResult runs; the
 * getter hands back that same list, not a copy.
 */
package com.fentero.coreCode.network.netdata.homepage;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

import java.util.List;

public class MCWArtificialOrderResponseModel extends MCWBaseResponseModel {
    private List<MCWArtificialOrderDataInfo> result = null;

    public List<MCWArtificialOrderDataInfo> getResult() {
        return result;
    }

    public void setResult(List<MCWArtificialOrderDataInfo> result) {
        this.result = result;
    }
}
