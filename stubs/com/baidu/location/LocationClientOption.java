// Stand-in for the Baidu location SDK options (com.baidu.location.LocationClientOption).
package com.baidu.location;

/**
 * Holds location request settings as fields; setLocationMode and setCoorType store nothing.
 */
public class LocationClientOption {

    public enum LocationMode {
        /** 高精度：GPS 与网络都用 */
        Hight_Accuracy
    }

    boolean openGps = false;
    String addrType = "";
    /** 小于1000毫秒只定位一次 */
    int scanSpan = 0;
    boolean needPoiList = false;

    /** 替身只有高精度一种模式 */
    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** 替身不做坐标转换，坐标系即系统定位的坐标 */
    public void setCoorType(String coorType) {
    }

    /** "all" 时带城市、区县 */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
        this.needPoiList = needPoiList;
    }
}
