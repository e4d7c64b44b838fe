// Stand-in for the Baidu search SDK PoiIndoorResult (com.baidu.mapapi.search.poi.PoiIndoorResult); the stand-in never produces one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
