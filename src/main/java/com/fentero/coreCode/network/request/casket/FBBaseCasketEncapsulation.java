/*
 * Serializable envelope that pairs one FBCasketHeadData header (h) with one MCWBaseRequestModel
 * body (b); both start null and are set through plain setters.
 */
package com.fentero.coreCode.network.request.casket;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

import java.io.Serializable;

/**
 * Both parts must be serializable for an instance of this class to be serialized without error.
 */
public class FBBaseCasketEncapsulation implements Serializable{

	private FBCasketHeadData h=null;
	private MCWBaseRequestModel b=null;
	public FBCasketHeadData getH() {
		return h;
	}
	public void setH(FBCasketHeadData h) {
		this.h = h;
	}
	public MCWBaseRequestModel getB() {
		return b;
	}
	public void setB(MCWBaseRequestModel b) {
		this.b = b;
	}
	
}
