/*
 * Request body with one token field. If the field is left null, the default Gson in
 * MCWRequestPackage drops it from the JSON.
 */
package com.fentero.coreCode.network.netdata.pigeon;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

/**
 * 绑定信鸽token（用户token在请求头ut里）。
 */
public class MCWBindingPigeonRequestModel extends MCWBaseRequestModel {
    private String xgToken = null;

    public void setXgToken(String xgToken) {
        this.xgToken = xgToken;
    }
}
