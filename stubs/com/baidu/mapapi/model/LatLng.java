// Stand-in for the Baidu Map SDK coordinate (com.baidu.mapapi.model.LatLng).
package com.baidu.mapapi.model;

public class LatLng {
    /** 纬度 */
    public final double latitude;
    /** 经度 */
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
