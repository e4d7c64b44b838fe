/*
 * An immutable pair of a failed OkHttp call and its exception, passed as a message object so the
 * call can be retried later.
 */
package com.fentero.coreCode.network;

import java.io.IOException;

import okhttp3.Call;

public class MCWFailureDataInfo {
	private Call call;
	private IOException exception;

	public MCWFailureDataInfo(Call call, IOException exception) {
		super();
		this.call = call;
		this.exception = exception;
	}

	public Call getCall() {
		return call;
	}

	public IOException getException() {
		return exception;
	}
}
