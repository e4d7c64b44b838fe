/*
 * Request body for nearby nodes. All three fields are primitives, so Gson always writes them, and
 * any value left unset goes out as 0.
 */
package com.fentero.coreCode.network.netdata.homepage;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

/**
 * 附近网点请求：城市id和当前经纬度。
 */
public class MCWEmploySignNodeRequestModel extends MCWBaseRequestModel {
    private int cityId = 0;
    private double lat = 0;
    private double lng = 0;

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
