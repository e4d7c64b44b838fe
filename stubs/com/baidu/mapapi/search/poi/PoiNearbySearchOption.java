// Stand-in for the Baidu search SDK nearby-search parameters (com.baidu.mapapi.search.poi.PoiNearbySearchOption).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * Collects nearby-search settings through chained setters, each storing one field and returning
 * this.
 */
public class PoiNearbySearchOption {
    String keyword = "";
    LatLng location;
    /** 检索半径，单位米 */
    int radius = 1000;
    PoiSortType sortType = PoiSortType.comprehensive;
    /** 页码，从1开始 */
    int pageNum = 1;
    int pageCapacity = 10;

    public PoiNearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public PoiNearbySearchOption sortType(PoiSortType sortType) {
        this.sortType = sortType;
        return this;
    }

    public PoiNearbySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
