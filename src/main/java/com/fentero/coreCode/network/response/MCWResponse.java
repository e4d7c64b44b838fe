/*
 * Describes how a network result should be delivered: the receiving IBusReceiver, an auto-remove
 * flag, an optional BaseEvent, an optional result class and an error-check flag. Every newSign
 * overload goes through the two-argument constructor and then assigns only the extra fields it
 * takes. Fields it does not take keep their declared defaults: baseEvent and dataClass null,
 * isCheckError true, packetMark "".
 */
package com.fentero.coreCode.network.response;

import com.project.busEvent.BaseEvent;
import com.project.busEvent.IBusReceiver;

public class MCWResponse {

	public IBusReceiver busReceiver = null;// 接收返回数据的相应类
	public Boolean autoRemove = true;
	public BaseEvent baseEvent = null;
	public String packetMark = "";// 标记返回的数据
	/**
	 * Stays null unless an overload that takes a Class is used; those overloads only accept
	 * subclasses of MCWBaseResponseModel through the bound on T.
	 */
	public Class<?> dataClass = null;
	/**
	 * Changed only by the overloads that take an isCheckError argument.
	 */
	public Boolean isCheckError = true;

	/**
	 * Sets only the receiver and flag, so every other field keeps its initializer.
	 */
	public MCWResponse(IBusReceiver busReceiver, Boolean autoRemove) {
		this.busReceiver = busReceiver;
		this.autoRemove = autoRemove;
	}

	/**
	 * Defaults autoRemove to true; every overload without an autoRemove argument does the same.
	 */
	public static MCWResponse newSign(IBusReceiver busReceiver) {
		return new MCWResponse(busReceiver, true);
	}

	public static MCWResponse newSign(IBusReceiver busReceiver, BaseEvent baseEvent) {
		MCWResponse response = new MCWResponse(busReceiver, true);
		response.baseEvent = baseEvent;
		return response;
	}

	public static MCWResponse newSign(IBusReceiver busReceiver, Boolean autoRemove) {
		return new MCWResponse(busReceiver, autoRemove);
	}

	public static <T extends MCWBaseResponseModel> MCWResponse newSign(IBusReceiver busReceiver, Boolean autoRemove,
			Class<T> dataClass) {
		MCWResponse response = new MCWResponse(busReceiver, autoRemove);
		response.dataClass = dataClass;
		return response;
	}

	public static <T extends MCWBaseResponseModel> MCWResponse newSign(IBusReceiver busReceiver, Boolean autoRemove,
			Class<T> dataClass, BaseEvent baseEvent) {
		MCWResponse response = new MCWResponse(busReceiver, autoRemove);
		response.dataClass = dataClass;
		response.baseEvent = baseEvent;
		return response;
	}

	/**
	 * Same as the four-argument form with autoRemove fixed to true.
	 */
	public static <T extends MCWBaseResponseModel> MCWResponse newSign(IBusReceiver busReceiver, Class<T> dataClass,
			BaseEvent baseEvent) {
		MCWResponse response = new MCWResponse(busReceiver, true);
		response.dataClass = dataClass;
		response.baseEvent = baseEvent;
		return response;
	}

	public static <T extends MCWBaseResponseModel> MCWResponse newSign(IBusReceiver busReceiver, Boolean autoRemove,
			Class<T> dataClass, BaseEvent baseEvent, Boolean isCheckError) {
		MCWResponse response = new MCWResponse(busReceiver, autoRemove);
		response.dataClass = dataClass;
		response.baseEvent = baseEvent;
		response.isCheckError = isCheckError;
		return response;
	}

	/**
	 * Same as the five-argument form with autoRemove fixed to true.
	 */
	public static <T extends MCWBaseResponseModel> MCWResponse newSign(IBusReceiver busReceiver, Class<T> dataClass,
			BaseEvent baseEvent, Boolean isCheckError) {
		MCWResponse response = new MCWResponse(busReceiver, true);
		response.dataClass = dataClass;
		response.baseEvent = baseEvent;
		response.isCheckError = isCheckError;
		return response;
	}

	public static MCWResponse newSign(IBusReceiver busReceiver, Boolean autoRemove, BaseEvent baseEvent,
			Boolean isCheckError) {
		MCWResponse response = new MCWResponse(busReceiver, autoRemove);
		response.baseEvent = baseEvent;
		response.isCheckError = isCheckError;
		return response;
	}

	public static MCWResponse newSign(IBusReceiver busReceiver, Boolean autoRemove, BaseEvent baseEvent) {
		MCWResponse response = new MCWResponse(busReceiver, autoRemove);
		response.baseEvent = baseEvent;
		return response;
	}

}
