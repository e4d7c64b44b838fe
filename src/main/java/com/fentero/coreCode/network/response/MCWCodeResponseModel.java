/*
 * Response model that adds an image id, defaulting to an empty string, and an Android Bitmap,
 * defaulting to null, to MCWBaseResponseModel.
 */
package com.fentero.coreCode.network.response;

import android.graphics.Bitmap;

public class MCWCodeResponseModel extends MCWBaseResponseModel {
	private String imgId = "";
	private Bitmap bitmap = null;
	public String getImgId() {
		return imgId;
	}
	public void setImgId(String imgId) {
		this.imgId = imgId;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	
}
