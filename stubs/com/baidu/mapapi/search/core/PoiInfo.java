// Stand-in for the Baidu search SDK place record (com.baidu.mapapi.search.core.PoiInfo).
package com.baidu.mapapi.search.core;

public class PoiInfo {
    /** 名称 */
    public String name;
    /** 地址 */
    public String address;
}
