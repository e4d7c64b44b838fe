/*
 * Holds a list of search history strings as a plain bean with one getter and one setter.
 */
package com.project.network.netdata.seach;

import java.util.List;

/**
 * 搜索历史记录（以 JSON 存入 SharedPreferences）
 */
public class HistoryData {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
