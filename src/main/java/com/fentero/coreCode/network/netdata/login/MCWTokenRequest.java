/*
 * Request whose one own field is source, an int that starts at 2 and is replaced by setSource.
 */
package com.fentero.coreCode.network.netdata.login;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

//获取token
public class MCWTokenRequest extends MCWBaseRequestModel {
    private int source = 2;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
