/*
 * Read-only result of the version check: latest version, download address, description and update
 * flag. The strings default to empty and the flag to 0, so an absent field never reads as null.
 */
package com.fentero.coreCode.network.netdata.update;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

/**
 * 版本检测返回：最新版本号、下载地址、更新说明；isUpdate 为 2 时强制更新。
 */
public class MCWAppVersionUpdateResponse extends MCWBaseResponseModel {
    private String appMainVer = "";
    private String appMainURL = "";
    private String appMainDesc = "";
    private int isUpdate = 0;

    public String getAppMainVer() {
        return appMainVer;
    }

    public String getAppMainURL() {
        return appMainURL;
    }

    public String getAppMainDesc() {
        return appMainDesc;
    }

    public int getIsUpdate() {
        return isUpdate;
    }
}
