/*
 * Declares the zoomable-image operations: scale limits and current scale, scale type, zoom on and
 * off, listeners for matrix changes, taps and long presses, and zooming to a focal point.
 */
package com.fentero.coreCode.module.preview;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

/**
 * 可缩放图片视图的公共方法，由 MCWPhotoView 和 MCWPhotoViewAttacher 实现
 */
public interface MCWIPhotoView {

	boolean canZoom();

	/** 当前图片的显示区域（视图坐标），没有图片时为 null */
	RectF getDisplayRect();

	float getMinScale();

	float getMidScale();

	float getMaxScale();

	/**
	 * Current user zoom relative to the fitted image, where 1.0 means as fitted.
	 */
	float getScale();

	ImageView.ScaleType getScaleType();

	/** 图片拖到边缘时是否允许父视图（如 ViewPager）接管滑动 */
	void setAllowParentInterceptOnEdge(boolean allow);

	void setMinScale(float minScale);

	void setMidScale(float midScale);

	void setMaxScale(float maxScale);

	void setOnLongClickListener(View.OnLongClickListener listener);

	void setOnMatrixChangeListener(MCWPhotoViewAttacher.OnMatrixChangedListener listener);

	void setOnPhotoTapListener(MCWPhotoViewAttacher.OnPhotoTapListener listener);

	void setOnViewTapListener(MCWPhotoViewAttacher.OnViewTapListener listener);

	void setScaleType(ImageView.ScaleType scaleType);

	/**
	 * Turning zoom off resets any user zoom.
	 */
	void setZoomable(boolean zoomable);

	/** 以 (focalX, focalY) 为中心缩放到 scale */
	void zoomTo(float scale, float focalX, float focalY);
}
