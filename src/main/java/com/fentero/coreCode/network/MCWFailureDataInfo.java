package com.fentero.coreCode.network;

import java.io.IOException;

import okhttp3.Call;

public class MCWFailureDataInfo {
	private Call call;
	private IOException e;

	public MCWFailureDataInfo(Call call, IOException e) {
		super();
		this.call = call;
		this.e = e;
	}

	public Call getCall() {
		return call;
	}

	public IOException getE() {
		return e;
	}
}
