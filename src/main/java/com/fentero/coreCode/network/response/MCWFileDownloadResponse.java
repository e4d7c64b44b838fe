/*
 * Carries the receiver, an optional BaseEvent and an auto-remove flag for a file download result.
 * The newSign overloads only differ in which values they default.
 */
package com.fentero.coreCode.network.response;

import com.project.busEvent.BaseEvent;
import com.project.busEvent.IBusReceiver;

public class MCWFileDownloadResponse {

	public IBusReceiver busReceiver = null;// 接收返回数据的相应类
	public Boolean autoRemove = true;
	public BaseEvent baseEvent = null;
	/**
	 * No constructor or factory here sets this, so it stays "" unless assigned directly.
	 */
	public String packetMark = "";// 标记返回的数据

	public MCWFileDownloadResponse(IBusReceiver busReceiver, BaseEvent baseEvent, Boolean autoRemove) {
		this.busReceiver = busReceiver;
		this.autoRemove = autoRemove;
		this.baseEvent = baseEvent;
	}

	/**
	 * Leaves baseEvent null.
	 */
	public static MCWFileDownloadResponse newSign(IBusReceiver busReceiver, Boolean autoRemove) {
		return new MCWFileDownloadResponse(busReceiver, null, autoRemove);
	}

	/**
	 * Defaults autoRemove to true when only an event is given.
	 */
	public static MCWFileDownloadResponse newSign(IBusReceiver busReceiver, BaseEvent baseEvent) {
		return new MCWFileDownloadResponse(busReceiver, baseEvent, true);
	}

	public static MCWFileDownloadResponse newSign(IBusReceiver busReceiver, Boolean autoRemove, BaseEvent baseEvent) {
		return new MCWFileDownloadResponse(busReceiver, baseEvent, autoRemove);
	}

}
