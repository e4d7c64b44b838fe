/*
 * Wraps a list of MCWSigninNodeResponseModel entries in result, which is null until setResult
 * stores one; getResult returns that same reference, so callers must check for null.
 */
package com.fentero.coreCode.network.netdata.homepage;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

import java.util.List;

public class MCWEmploySignNodeResponseModel extends MCWBaseResponseModel {
    private List<MCWSigninNodeResponseModel> result = null;

    public List<MCWSigninNodeResponseModel> getResult() {
        return result;
    }

    public void setResult(List<MCWSigninNodeResponseModel> result) {
        this.result = result;
    }
}
