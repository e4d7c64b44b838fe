// Stand-in for the Baidu search SDK PoiDetailSearchResult (com.baidu.mapapi.search.poi.PoiDetailSearchResult); the stand-in never produces one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
