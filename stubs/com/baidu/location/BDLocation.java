// Stand-in for the Baidu location SDK fix (com.baidu.location.BDLocation), filled by the LocationClient stand-in.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    /** GPS 定位结果 */
    public static final int TypeGpsLocation = 61;
    /** 网络定位结果 */
    public static final int TypeNetWorkLocation = 161;
    /** 定位失败（无位置或无定位权限） */
    public static final int TypeServerError = 167;

    int locType = TypeServerError;
    // 失败时经纬度为 Double.MIN_VALUE
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    String city;
    String district;
    List<Poi> poiList;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 城市名，无地址信息时为 null */
    public String getCity() {
        return city;
    }

    /** 区县名，无地址信息时为 null */
    public String getDistrict() {
        return district;
    }

    /** 周边地点，仅在 setIsNeedLocationPoiList(true) 时有 */
    public List<Poi> getPoiList() {
        return poiList;
    }
}
