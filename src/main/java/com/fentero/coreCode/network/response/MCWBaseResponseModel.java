/*
 * Base for every response model: a numeric status and a message. They default to 0 and an empty
 * string, so an unfilled response never has a null msg.
 */
package com.fentero.coreCode.network.response;

import java.io.Serializable;

/**
 * 返回数据基类：status 为返回码（20000 成功），msg 为提示信息。
 */
public class MCWBaseResponseModel implements Serializable {
	private int status = 0;
	private String msg = "";

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
