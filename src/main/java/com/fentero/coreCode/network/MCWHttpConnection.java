/*
 * Keeps one shared OkHttp client with 30-second connect, write and read timeouts, and sends
 * requests through it. sendToJava serializes a request package to a JSON POST, adds the package's
 * headers, registers the response's bus receiver, and enqueues the call with an MCWRequestCallBack
 * that later posts the parsed result. Get creates the single instance on first use.
 */
package com.fentero.coreCode.network;

import com.fentero.coreCode.network.request.MCWRequestPackage;
import com.fentero.coreCode.network.response.MCWResponse;
import com.google.gson.Gson;
import com.project.busEvent.BusManager;
import com.utils.LoggerUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * http请求实例类，采用单列模式。
 */
public class MCWHttpConnection {
	protected static MCWHttpConnection INSTANCE;
	protected OkHttpClient okHttpClient = null;

	/**
	 * The constructor calls this, so okHttpClient is non-null once an instance exists; sendToJava
	 * relies on that when it uses the field directly.
	 */
	public OkHttpClient getOkHttpClient() {
		if (okHttpClient == null) {
			okHttpClient = new OkHttpClient.Builder()
					.connectTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS).build();
		}
		return okHttpClient;
	}

	public MCWHttpConnection() {
		getOkHttpClient();
	}

	public static MCWHttpConnection Get() {
		if (INSTANCE == null) {
			INSTANCE = new MCWHttpConnection();
		}
		return INSTANCE;
	}

	public void sendToJava(MCWRequestPackage aRequest,
			MCWResponse aResponse) {
		String body = aRequest.makeJsonStr();
		Request.Builder builder = new Request.Builder()
				.url(aRequest.getUrl()).header("content-type",
						"application/json");
		// Headers are derived from the serialized body, so the same body string feeds both the
		// headers and the POST payload.
		Map headerMap = aRequest.getNewHeandMap(body);
		if (headerMap != null) {
			Iterator iterator = headerMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// Each value is cast to String, so a header map holding a non-String value throws
				// ClassCastException here.
				builder = builder.addHeader((String) entry.getKey(), ""
						+ (String) entry.getValue());
			}
			Gson gson = new Gson();
			LoggerUtils.Info("com.nonwashing.network", "前端请求头部："
					+ gson.toJson(headerMap));
		}
		Request request = builder.post(
				aRequest.getNewsRequestParams(body)).build();

		MCWRequestCallBack requestCallBack = new MCWRequestCallBack(
				aRequest, aResponse);
		// Registered before enqueueing so the receiver is on the bus before the callback can post
		// the result event.
		if (aResponse != null&& aResponse.busReceiver!=null) {
			BusManager.register(aResponse.busReceiver);
		}
		LoggerUtils.Info("com.nonwashing.network", "前端请求链接："
				+ aRequest.getUrl());
		try {
			// An IllegalStateException from enqueue is only printed; in that case no callback runs
			// and nothing is posted.
			okHttpClient.newCall(request).enqueue(requestCallBack);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}
}
