/*
 * Converts between pixels and dp or sp using SessionUtils.getDensity, and scales design sizes by
 * SessionUtils.getRatio to set view minimum sizes. The sp conversions use the same density and no
 * font scale.
 */
package com.utils;

import android.view.View;


public class DisplayUtils {
	
	public static int px2dip(float pxValue) {
		final float scale = SessionUtils.getDensity(); 
		// Adding 0.5 before the cast rounds positive values to the nearest integer: density 2.0
		// and 25 px give 12.5 + 0.5, which is 13.
		return (int) (pxValue / scale + 0.5f);
	}
	
	public static int dip2px(float dipValue) {
		final float scale = SessionUtils.getDensity();  
		return (int) (dipValue * scale + 0.5f); 
	}  
	
	public static int px2sp(float pxValue) {  
		final float scale = SessionUtils.getDensity(); 
		return (int) (pxValue / scale + 0.5f);  
	}  
  
	public static int sp2px(float spValue) {  
		final float scale = SessionUtils.getDensity();  
		return (int) (spValue * scale + 0.5f);  
	}
	
	public static int getMeasureSpec(int spec){
		// Packs the size with mode EXACTLY, for a measure call that must use exactly this size.
		return View.MeasureSpec.makeMeasureSpec(spec, View.MeasureSpec.EXACTLY);
	}
	
	/**
	 * The int versions truncate: a ratio of 1.5 and a width of 15 give 22.5, which becomes 22.
	 */
	public static int getDensityWidth(int width){
		return (int) (SessionUtils.getRatio() * width);
	}
	public static float getDensityWidth(float width){
		return SessionUtils.getRatio() * width;
	}
	public static int getDensityHeight(int height){
		return (int) (SessionUtils.getRatio() * height);
	}
	public static float getDensityHeight(float height){
		return SessionUtils.getRatio() * height;
	}
	public static void setViewMinWidth(View view, int width){
		view.setMinimumWidth(getDensityWidth(width));
	}
	
	public static void setViewMinHeigth(View view, int height){
		view.setMinimumHeight(getDensityHeight(height));
	}
	
	public static void setViewMinWidthAndHeight(View view, int width, int height){
		setViewMinWidth(view, width);
		setViewMinHeigth(view, height);
	}
}
