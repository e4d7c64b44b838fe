/*
 * An image view that passes its zoom, scale and tap handling to an MCWPhotoViewAttacher created in
 * the constructor, and loads remote images through Glide. Most MCWIPhotoView methods simply
 * forward to the attacher. The image setters first change the content, then call update on the
 * attacher. The view itself always draws with MATRIX, while a scale type requested before the
 * attacher exists is parked and applied once it does. Detaching calls cleanup on the attacher
 * before the superclass detach runs.
 */
package com.fentero.coreCode.module.preview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.base.imageview.GlideImageView;
import com.bumptech.glide.Glide;
import com.fentero.manualcarwash.R;

public class MCWPhotoView extends GlideImageView implements MCWIPhotoView {
	private final MCWPhotoViewAttacher mAttacher;

	/**
	 * mAttacher is null while the superclass constructor runs, so a setScaleType call from there
	 * is stored here; having no initializer, the value survives until the constructor reads it.
	 */
	private ImageView.ScaleType mPendingScaleType;

	public MCWPhotoView(Context context) {
		this(context, null);
	}

	public MCWPhotoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public MCWPhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		// Calling super directly skips this class's override, so the ImageView uses MATRIX while
		// requested scale types go to the attacher.
		super.setScaleType(ImageView.ScaleType.MATRIX);
		mAttacher = new MCWPhotoViewAttacher(this);

		this.setDefaultId(R.mipmap.default_chart);
		
		// By now mAttacher exists, so setScaleType forwards the parked value to it.
		if (null != mPendingScaleType) {
			setScaleType(mPendingScaleType);
			mPendingScaleType = null;
		}
	}

	@Override
	public boolean canZoom() {
		return mAttacher.canZoom();
	}

	@Override
	public RectF getDisplayRect() {
		return mAttacher.getDisplayRect();
	}

	@Override
	public float getMinScale() {
		return mAttacher.getMinScale();
	}

	@Override
	public float getMidScale() {
		return mAttacher.getMidScale();
	}

	@Override
	public float getMaxScale() {
		return mAttacher.getMaxScale();
	}

	@Override
	public float getScale() {
		return mAttacher.getScale();
	}

	@Override
	public ImageView.ScaleType getScaleType() {
		// Reports the attacher's scale type, not the MATRIX the ImageView actually uses.
		return mAttacher.getScaleType();
	}

	@Override
	public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge) {
		mAttacher.setAllowParentInterceptOnEdge(allowParentInterceptOnEdge);
	}

	@Override
	public void setMinScale(float minScale) {
		mAttacher.setMinScale(minScale);
	}

	@Override
	public void setMidScale(float midScale) {
		mAttacher.setMidScale(midScale);
	}

	@Override
	public void setMaxScale(float maxScale) {
		mAttacher.setMaxScale(maxScale);
	}

	// setImageBitmap calls through to this method
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The null check covers calls made before the constructor assigns mAttacher.
		if (null != mAttacher) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (null != mAttacher) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (null != mAttacher) {
			mAttacher.update();
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// The listener goes to the attacher rather than the view, which then decides when it
		// fires.
		mAttacher.setOnClickListener(listener);
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mAttacher.setOnLongClickListener(listener);
	}

	@Override
	public void setOnMatrixChangeListener(MCWPhotoViewAttacher.OnMatrixChangedListener listener) {
		mAttacher.setOnMatrixChangeListener(listener);
	}

	@Override
	public void setOnPhotoTapListener(MCWPhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setOnViewTapListener(MCWPhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	@Override
	public void setScaleType(ImageView.ScaleType scaleType) {
		if (null != mAttacher) {
			mAttacher.setScaleType(scaleType);
		} else {
			mPendingScaleType = scaleType;
		}
	}

	@Override
	protected void handleBitmapUrl(String urlStr) {
		// urlStr is kept even when nothing is loaded.
		this.urlStr = urlStr;
        // A load runs only when isLoad is set, this view has not loaded before and the URL is
        // non-empty; otherwise the default image is set.
        if (this.isLoad && !isAlreadyLoad && !TextUtils.isEmpty(urlStr)) {
            isAlreadyLoad = true;
            String formatUrl = getBitmapUrl(urlStr);
            // A zero size falls back to 300, so imageWidth 0 and imageHeight 600 give
            // override(300, 600).
            int w = imageWidth == 0 ? 300 : imageWidth;
            int h = imageHeight == 0 ? 300 : imageHeight;
            // 图片加载
            if (imagemode == 0){
				Glide.with(this.context).load(formatUrl).centerCrop().override(w, h).placeholder(defaultId).error(defaultId).crossFade().into(this);
			}else {
				Glide.with(this.context).load(formatUrl) .placeholder(defaultId).override(w, h).error(defaultId).crossFade().into(this);
			}
        } else {
            // 不加载时显示默认图
            this.setImageResource(defaultId);
        }
	}

	@Override
	public void setZoomable(boolean zoomable) {
		mAttacher.setZoomable(zoomable);
	}

	@Override
	public void zoomTo(float scale, float focalX, float focalY) {
		mAttacher.zoomTo(scale, focalX, focalY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The attacher is cleaned up before the view finishes detaching.
		mAttacher.cleanup();
		super.onDetachedFromWindow();
	}
}
