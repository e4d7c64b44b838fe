/*
 * Abstract BaseAdapter that keeps the Context for subclasses and uses each row's position as its
 * id.
 */
package com.fentero.coreCode.baseclass;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类：保存 context，子类实现 getCount/getItem/getView。
 */
public abstract class MCWBaseAdapter extends BaseAdapter {

    protected Context context = null;

    public MCWBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // Because the position is the id, an item's id changes when items before it are removed.
        return position;
    }

    /**
     * 清空数据；基类不持有数据，子类清空自己的列表。
     */
    public void emptyData() {
    }
}
