// Stand-in for the Baidu search SDK sort order (com.baidu.mapapi.search.poi.PoiSortType).
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    /** 按资料顺序 */
    comprehensive,
    /** 由近到远 */
    distance_from_near_to_far
}
