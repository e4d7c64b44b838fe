/*
 * Receives OkHttp results on OkHttp's threads and forwards them as messages to itself, a Handler.
 * Parsing, toasts and bus events therefore run on the looper of the thread that built the
 * instance. A failed call is re-enqueued up to three times before a request_failure broadcast and
 * a toast. A reply is parsed as the PHP or the Java envelope depending on the request package
 * type, then checked for error status and posted as the response's bus event. After a parsed
 * reply, request and response are cleared, so an instance serves one request.
 */
package com.fentero.coreCode.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentero.coreCode.network.request.MCWPHPRequestPackage;
import com.fentero.coreCode.network.request.MCWRequestPackage;
import com.fentero.coreCode.network.response.MCWBaseResponseModel;
import com.fentero.coreCode.network.response.MCWResponse;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.google.gson.Gson;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManager;
import com.utils.BusyUtils;
import com.utils.DigitalChangeUtils;
import com.utils.LoggerUtils;
import com.utils.SessionUtils;
import com.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据请求回调类
 */
public class MCWRequestCallBack extends Handler implements okhttp3.Callback {
	/**
	 * These message codes only need to differ from each other within this handler.
	 */
	private final int SUCCESSFUL_REQUEST = 1118496;
	private final int FAILED_REQUEST = 1118497;
	private MCWRequestPackage request;
	private MCWResponse response;
	/**
	 * Counts re-sends after failures. The same instance is re-enqueued for each retry, so the
	 * count persists across them.
	 */
	private int retryServersNum = 0;

	public MCWRequestCallBack(MCWRequestPackage aRequest,
			MCWResponse aResponse) {
		this.request = aRequest;
		this.response = aResponse;
	}

	/**
	 * 开始请求
	 */
	public void onStart() {
		// OkHttp never calls onStart, so the caller must invoke it before enqueueing for the busy
		// indicator to appear.
		Activity currentActivity = MCWActivityNaviUtils.getCurrentContext();
		if (this.request != null && this.request.getBusyID() != null
				&& currentActivity != null) {
			BusyUtils.showBusy(currentActivity, this.request.getBusyID(), 20,
					this.request.getBusyTextID());
		}
		LoggerUtils.Info("com.nonwashing.network", "开始请求");
	}

	@Override
	public void onFailure(Call call, IOException e) {
		// The call is kept so handleMessage can resend its request on a retry.
		MCWFailureDataInfo failureDataInfo = new MCWFailureDataInfo(call, e);
		Message message = new Message();
		message.what = FAILED_REQUEST;
		message.obj = failureDataInfo;
		sendMessage(message);
	}

	@Override
	public void onResponse(Call call, final Response httpResponse) throws IOException {
		MCWOkHttpReturnDataInfo dataInfo = null;
		// The body is read into a string on the OkHttp thread before the response is closed. Only
		// the string and the headers cross over to the handler.
		String returnJson = httpResponse.body().string();
		dataInfo = new MCWOkHttpReturnDataInfo(returnJson,
				httpResponse.headers());
		Message message = new Message();
		message.what = SUCCESSFUL_REQUEST;
		message.obj = dataInfo;
		sendMessage(message);
		httpResponse.body().close();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 有数据返回
		case SUCCESSFUL_REQUEST:
			MCWOkHttpReturnDataInfo dataInfo = (MCWOkHttpReturnDataInfo) msg.obj;
			// The indicator is closed before the null checks, so it goes away even when no
			// response model waits for the data.
			if (this.request != null && this.request.getBusyID() != null) {
				BusyUtils.closeBusy(this.request.getBusyID());
			}
			if (response == null || dataInfo == null) {
				return;
			}
			try {
				// The request package's class picks the parser: MCWPHPRequestPackage gets
				// phpJSONAnalysis, and any other package, including null, gets the Java envelope.
				if (request instanceof MCWPHPRequestPackage) {
					phpJSONAnalysis(dataInfo);
				} else {
					javaJSONAnalysis(dataInfo);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		// 网络连接失败
		case FAILED_REQUEST:
			MCWFailureDataInfo failureDataInfo = (MCWFailureDataInfo) msg.obj;
			if (failureDataInfo == null) {
				return;
			}
			// 重试，最多3次
			if (retryServersNum < 3 && failureDataInfo.getCall() != null) {
				// The first three failures each resend the original request with this same
				// callback while the busy indicator stays up. The fourth failure falls through to
				// the broadcast, busy close and toast.
				retryServersNum++;
				MCWHttpConnection.Get().getOkHttpClient()
						.newCall(failureDataInfo.getCall().request())
						.enqueue(this);
				return;
			}
			if (failureDataInfo.getException() != null) {
				failureDataInfo.getException().printStackTrace();
			}
			sendBoradcastReceiver();
			if (this.request != null && this.request.getBusyID() != null) {
				BusyUtils.closeBusy(this.request.getBusyID());
			}
			showDataFailToast();
			break;
		}
	}

	// 解析php接口返回的数据
	private void phpJSONAnalysis(MCWOkHttpReturnDataInfo dataInfo)
			throws IOException {
		// An empty body shows a toast and unregisters the receiver when autoRemove is set. No
		// event is posted, and the references are not cleared.
		String responseVal = "";
		responseVal = dataInfo.getReturnJson();
		LoggerUtils.Info("com.nonwashing.network", "http返回的数据：：：：："
				+ responseVal);
		if (responseVal.equals("")) {
			showJsonNullToast();
			if (response.autoRemove) {
				BusManager.unregister(response.busReceiver);
			}
			return;
		}

		// 设置界面显示的数据源
		Gson gson = new Gson();
		Object data = null;
		// Status stays 0 when model parsing fails or the JSON has no status field, and 0 is then
		// judged by checkJavaError like any other code.
		int status = 0;
		Class dataClass = response.dataClass;
		if (dataClass != null) {
			MCWBaseResponseModel responseModel = null;
			try {
				// With a dataClass, the whole body becomes that model and its status is converted
				// to an int. On failure, data stays null.
				responseModel = (MCWBaseResponseModel) gson.fromJson(responseVal, dataClass);
				status = DigitalChangeUtils.parseInt("" + responseModel.getStatus());
				data = responseModel;
			} catch (Exception e) {
				// 返回的不是约定的数据（如服务器的错误页），提示后按失败处理
				LoggerUtils.Error("解析返回JSON失败", e);
				showJsonNullToast();
			}
		} else {
			JSONObject json = null;
			try {
				// Without a dataClass, the raw JSONObject is the event target. A body that is not
				// a JSON object makes the target an empty string.
				json = new JSONObject(responseVal);
				if (json.has("status")) {
					status = json.getInt("status");
				}
				data = json;
			} catch (JSONException e) {
				LoggerUtils.Error("解析返回JSON失败", e);
				data = "";
			}
		}
		LoggerUtils.Info("com.nonwashing.network", "http监听事件：：：："
				+ response.baseEvent);
		if (response.isCheckError) {
			// With isCheckError, the event is posted only on success. Failures get
			// checkJavaError's handling with an empty message, so any toast text comes from the
			// code table.
			if (MCWProtocolErrorMsg.checkJavaError(status, "", true, true)) {
				postEvent(data);
			}
		} else {
			postEvent(data);
		}
		if (response.autoRemove) {
			BusManager.unregister(response.busReceiver);
		}
		// With both references cleared, a later success message for this instance returns early at
		// the null response check.
		response = null;
		request = null;
	}

	// 解析java接口返回的数据
	private void javaJSONAnalysis(MCWOkHttpReturnDataInfo dataInfo)
			throws IOException {
		String responseVal = "";
		responseVal = dataInfo.getReturnJson();
		LoggerUtils.Info("com.nonwashing.network", "http返回的数据：：：：："
				+ responseVal);
		if (responseVal.equals("")) {
			showJsonNullToast();
			if (response.autoRemove) {
				BusManager.unregister(response.busReceiver);
			}
			return;
		}

		// 设置界面显示的数据源
		Gson gson = new Gson();
		Object data = null;
		// Status defaults to success; only the dataClass branch reads a status from the envelope,
		// so a raw JSONObject reply always passes the status check.
		int status = SessionUtils.SUCCEED_RESPONSE;
		String msg = "";
		Class dataClass = response.dataClass;
		if (dataClass != null) {
			MCWPrimaryResponseModele responseModel = null;
			try {
				responseModel = gson.fromJson(responseVal,
						MCWPrimaryResponseModele.class);
				status = responseModel.getStatus();
				msg = responseModel.getMsg();
			} catch (Exception e) {
				// 返回的不是约定的数据（如服务器的错误页），提示后按失败交给调用方
				e.printStackTrace();
				showJsonNullToast();
				// An unparseable envelope becomes an empty model with status 0, so no result is
				// found and the receiver gets a failure status.
				responseModel = new MCWPrimaryResponseModele();
				status = 0;
			}
			String resultJson = null;
			try {
				if (responseModel.getResult() != null) {
					resultJson = gson.toJson(responseModel.getResult());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// 当数据为列表的时候，可能出现无数据的情况，这个时候（result="[]"）需要特殊处理，以便gson可以解析。
			if (!TextUtils.isEmpty(resultJson)) {
				// dataClass is parsed from a JSON object, so a result not wrapped in braces is
				// wrapped: [] becomes {"result":[]} and 5 becomes {"result":5}.
				if ((resultJson.indexOf("{") != 0)
						|| (resultJson.lastIndexOf("}") != resultJson.length() - 1)) {
					resultJson = "{\"result\":" + resultJson + "}";
				}
				try {
					data = (MCWBaseResponseModel) gson.fromJson(resultJson, dataClass);
				} catch (Exception e) {
					e.printStackTrace();
					showJsonNullToast();
					status = 0;
					msg = "";
				}
			} else {
				try {
					// With no result, an empty dataClass instance still carries status and msg to
					// the receiver. This needs an accessible no-argument constructor.
					data = (MCWBaseResponseModel) dataClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
					data = null;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					data = null;
				}
			}
			// The envelope's status and msg override any values parsed from the result.
			if (data != null) {
				((MCWBaseResponseModel) data).setStatus(status);
				((MCWBaseResponseModel) data).setMsg(msg);
			} else {
				data = null;
			}
		} else {
			try {
				data = new JSONObject(responseVal);
			} catch (JSONException e) {
				LoggerUtils.Error("解析返回JSON失败", e);
				data = "";
			}
		}
		// With isCheckError, only successful statuses are posted. Without it, errors are still
		// reported through checkJavaError, and the event is then posted with status and message so
		// the receiver decides what to do.
		if (response.isCheckError) {
			if (MCWProtocolErrorMsg
					.checkJavaError(status, msg, true, true)) {
				postEvent(data, status, msg);
			}
		} else {
			MCWProtocolErrorMsg.checkJavaError(status, msg, true, true);
			postEvent(data, status, msg);
		}
		if (response.autoRemove) {
			BusManager.unregister(response.busReceiver);
		}
		response = null;
		request = null;
	}

	protected void sendBoradcastReceiver() {
		Context currentContext = MCWActivityNaviUtils.getCurrentContext();
		if (currentContext == null) {
			return;
		}
		Intent intent = new Intent("request_failure");
		currentContext.sendBroadcast(intent);
	}

	// 网络连接失败
	private void showDataFailToast() {
		ToastUtils.showToast("网络连接异常，请重试...", Toast.LENGTH_LONG);
	}

	// 返回数据为空
	private void showJsonNullToast() {
		ToastUtils.showToast("网络连接异常，请重试..", Toast.LENGTH_LONG);
	}

	/**
	 * Used by the Java path so receivers see the envelope status and message. A response without a
	 * baseEvent posts nothing.
	 */
	private void postEvent(Object target, int status, String msg) {
		BaseEvent event = response.baseEvent;
		if (event != null) {
			event.setTarget(target);
			event.setPackageMark(response.packetMark);
			event.setStatus(status);
			event.setMsg(msg);
			BusManager.post(event);
		}
	}

	private void postEvent(Object target) {
		BaseEvent event = response.baseEvent;
		if (event != null) {
			event.setTarget(target);
			event.setPackageMark(response.packetMark);
			BusManager.post(event);
		}
	}
}
