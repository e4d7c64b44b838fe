/*
 * Holds a response body already read into a string, together with the response headers, so both
 * can be used after the OkHttp response is closed.
 */
package com.fentero.coreCode.network;

import java.io.Serializable;

import okhttp3.Headers;

public class MCWOkHttpReturnDataInfo implements Serializable{
	private String returnJson="";
	private Headers headers=null;
	
	public MCWOkHttpReturnDataInfo(String aReturnJson,Headers aHeaders) {
		this.returnJson=aReturnJson;
		this.headers=aHeaders;
	}

	public String getReturnJson() {
		return returnJson;
	}

	public Headers getHeaders() {
		return headers;
	}
}
