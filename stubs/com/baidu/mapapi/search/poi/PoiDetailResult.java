// Stand-in for the Baidu search SDK PoiDetailResult (com.baidu.mapapi.search.poi.PoiDetailResult); the stand-in never produces one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
