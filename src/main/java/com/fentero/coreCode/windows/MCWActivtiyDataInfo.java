/*
 * Pairs a tracked activity with a millisecond timestamp. The one-argument constructor stamps the
 * current time. The navigator refreshes it and compares stamps to pick the pages opened after the
 * home page.
 */
package com.fentero.coreCode.windows;

import android.app.Activity;

public class MCWActivtiyDataInfo {
	private Activity activity = null;
	private long storageTime = 0;

	public MCWActivtiyDataInfo(Activity activity) {
		super();
		this.activity = activity;
		this.storageTime = System.currentTimeMillis();
	}
	
	public MCWActivtiyDataInfo(Activity activity, long storageTime) {
		super();
		this.activity = activity;
		this.storageTime = storageTime;
	}

	/**
	 * @return the activity
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * @return the storageTime
	 */
	public long getStorageTime() {
		return storageTime;
	}

	/**
	 * @param storageTime the storageTime to set
	 */
	public void setStorageTime(long storageTime) {
		this.storageTime = storageTime;
	}
	
	

}
