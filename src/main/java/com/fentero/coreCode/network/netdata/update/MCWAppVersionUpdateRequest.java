/*
 * Request body holding the app version. If the version is never set it is omitted, and the sent
 * JSON holds only the sign field.
 */
package com.fentero.coreCode.network.netdata.update;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

/**
 * 版本检测请求：当前版本号。
 */
public class MCWAppVersionUpdateRequest extends MCWBaseRequestModel {
    private String version = null;

    public void setVersion(String version) {
        this.version = version;
    }
}
