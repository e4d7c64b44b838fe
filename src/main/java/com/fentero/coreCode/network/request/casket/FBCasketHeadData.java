/*
 * Serializable bean holding three String header values and one int, read and written only through
 * getters and setters; the strings default to null and the int to 0.
 */
package com.fentero.coreCode.network.request.casket;

import java.io.Serializable;

public class FBCasketHeadData implements Serializable {

	private String key = null;
	private String ut = null;
	private String did = null;
	private int m = 0;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getUt() {
		return ut;
	}
	public void setUt(String ut) {
		this.ut = ut;
	}
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public int getM() {
		return m;
	}
	public void setM(int m) {
		this.m = m;
	}

}
