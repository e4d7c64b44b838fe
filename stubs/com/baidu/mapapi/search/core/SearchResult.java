// Stand-in for the Baidu search SDK result base (com.baidu.mapapi.search.core.SearchResult).
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    /** 检索结果状态 */
    public ERRORNO error = ERRORNO.NO_ERROR;
}
