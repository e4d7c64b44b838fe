/*
 * Wraps a response whose status and msg come from the base class, while result is kept as an
 * untyped Object for callers to convert.
 */
package com.fentero.coreCode.network;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

/**
 * java接口返回的外层数据：status、msg 加上未解析的 result。
 */
public class MCWPrimaryResponseModele extends MCWBaseResponseModel {
	private Object result = null;

	public Object getResult() {
		return result;
	}
}
