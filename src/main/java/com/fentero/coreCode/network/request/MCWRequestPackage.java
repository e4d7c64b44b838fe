/*
 * Builds an outgoing request from a URL, a head carrying the device id and optionally the user
 * token, and a body model. makeJsonStr turns the body into a signed JSON string, and
 * getNewHeandMap turns the head into HTTP headers. getNewsRequestParams then wraps the string as a
 * UTF-8 JSON request body for OkHttp.
 */
package com.fentero.coreCode.network.request;

import com.fentero.coreCode.login.MCWLoginManager;
import com.fentero.coreCode.network.request.casket.FBBaseCasketEncapsulation;
import com.fentero.coreCode.network.request.casket.FBCasketHeadData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.utils.SessionUtils;
import com.utils.SignVerify;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求包：地址、头部（did，带token时加ut）和请求体（请求数据的json加sign签名）。
 */
public class MCWRequestPackage {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	protected String url = null;
	protected FBBaseCasketEncapsulation casket = new FBBaseCasketEncapsulation();
	protected String busyID = null;// 菊花ID，为空时不显示
	protected int busyTextID = 0;

	// 无需登录的请求
	public static MCWRequestPackage newSign(String url, MCWBaseRequestModel body) {
		MCWRequestPackage request = new MCWRequestPackage();
		request.url = url;
		FBCasketHeadData head = new FBCasketHeadData();
		head.setDid(SessionUtils.getDeviceId());
		request.casket.setH(head);
		request.casket.setB(body);
		return request;
	}

	// 需要登录的请求，头部带上用户token
	public static MCWRequestPackage newTokenSign(String url, MCWBaseRequestModel body) {
		MCWRequestPackage request = newSign(url, body);
		// The token is read when the package is built, so a token that changes later does not
		// affect this request.
		request.casket.getH().setUt(MCWLoginManager.getInstance().getCurrToken());
		return request;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 请求体：请求数据的json（空时为{}），再加上签名字段sign
	 */
	public String makeJsonStr() {
		Gson gson = new Gson();
		JsonObject json = casket.getB() == null ? new JsonObject()
				: gson.toJsonTree(casket.getB()).getAsJsonObject();
		// The signature is computed before sign is added, so it covers only the body fields. For
		// example, {"version":"1.0"} is signed and then sent as that object plus a sign property.
		json.addProperty("sign", SignVerify.getSignS(gson.toJson(json)));
		return gson.toJson(json);
	}

	public Map<String, String> getNewHeandMap(String body) {
		FBCasketHeadData head = casket.getH();
		Map<String, String> map = new HashMap<String, String>();
		map.put("did", head.getDid());
		// Packages built by newSign leave ut null, so they send only did.
		if (head.getUt() != null) {
			map.put("ut", head.getUt());
		}
		return map;
	}

	public RequestBody getNewsRequestParams(String body) {
		return RequestBody.create(JSON, body);
	}

	public String getBusyID() {
		return busyID;
	}

	public int getBusyTextID() {
		return busyTextID;
	}
}
