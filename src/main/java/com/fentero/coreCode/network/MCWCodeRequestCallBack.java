/*
 * An OkHttp callback that shows a busy indicator when a request starts and closes it when the call
 * ends. A failed call also broadcasts a request_failure intent to the current activity and shows a
 * network-error toast. A reply is analyzed only when a response model was supplied.
 */
package com.fentero.coreCode.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fentero.coreCode.network.request.MCWRequestPackage;
import com.fentero.coreCode.network.response.MCWResponse;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManager;
import com.utils.BusyUtils;
import com.utils.LoggerUtils;
import com.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MCWCodeRequestCallBack implements Callback {
	private MCWRequestPackage request;
	private MCWResponse response;
	
	public MCWCodeRequestCallBack(MCWRequestPackage aRequest,MCWResponse aResponse) {
		this.request=aRequest;
		this.response=aResponse;
	}

	/**
	 * 开始请求
	 */
	public void onStart(){
		// OkHttp never calls onStart, so the caller must invoke it before enqueueing for the
		// indicator to show. The indicator appears only when the request names a busy ID and an
		// activity is current.
		Activity currentActivity = MCWActivityNaviUtils.getCurrentContext();
		if(this.request!=null&&this.request.getBusyID()!=null&&currentActivity!=null){
			BusyUtils.showBusy(currentActivity, this.request.getBusyID(), 20,this.request.getBusyTextID());
		}
		LoggerUtils.Info("com.nonwashing.network", "开始请求");
	}
	
	@Override
	public void onFailure(Call call, IOException e) {
		// On failure it broadcasts first, then closes the indicator under the same busy ID it was
		// shown with, then shows the toast.
		sendBoradcastReceiver();
		if(this.request!=null&&this.request.getBusyID()!=null){
			BusyUtils.closeBusy(this.request.getBusyID());
		}
		showDataFailToast();
	}

	@Override
	public void onResponse(Call call, final Response httpResponse) throws IOException {
		if(this.request!=null&&this.request.getBusyID()!=null){
			BusyUtils.closeBusy(this.request.getBusyID());
		}
		// A null response model means nothing waits for the result, so the body is not analyzed.
		// The busy indicator has already been closed above.
		if(response==null)
			return;
		codeAnalysis(httpResponse);
	}

	protected void sendBoradcastReceiver(){
		Context currentContext=MCWActivityNaviUtils.getCurrentContext();
		if(currentContext==null){
			return;
		}
		// Receivers must register for this exact action string to learn about failures.
		Intent intent = new Intent("request_failure");
		currentContext.sendBroadcast(intent);
	}
	
	private void codeAnalysis(final Response httpResponse) throws IOException{
	}

	private void showDataFailToast() {
		ToastUtils.showToast("网络连接异常，请重试...", Toast.LENGTH_LONG);
	}
	
	/**
	 * Copies the target and the response's packet mark onto the response's event and posts it on
	 * the bus. Nothing is posted when the response has no event.
	 */
	private void postEvent(Object target){
		BaseEvent event=response.baseEvent;
		if(event!=null){
			event.setTarget(target);
			event.setPackageMark(response.packetMark);
			BusManager.post(event);
		}
	}
}
