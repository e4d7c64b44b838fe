/*
 * A plain ListView subclass that offers only a constructor taking a Context.
 */
package com.base.list;

import android.content.Context;
import android.widget.ListView;

/**
 * 列表基类，PullToRefreshListView 内部使用
 */
public class BaseListView extends ListView {

	public BaseListView(Context context) {
		super(context);
	}
}
