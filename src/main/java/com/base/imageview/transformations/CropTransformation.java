/*
 * A Glide transformation that outputs exactly mWidth x mHeight. It scales the source uniformly so
 * it covers the target, centers it, and lets the canvas clip whatever overflows. Requested output
 * sizes are ignored, and the source's bitmap config is kept, with ARGB_8888 used when it is null.
 */
package com.base.imageview.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 把图片等比缩放到铺满 width x height，居中裁掉多出的部分
 */
public class CropTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;
    private int mWidth;
    private int mHeight;

    public CropTransformation(Context context, int width, int height) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mWidth = width;
        mHeight = height;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // getConfig can return null, so ARGB_8888 is the fallback.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = mBitmapPool.get(mWidth, mHeight, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(mWidth, mHeight, config);
        }

        // The larger ratio makes both scaled sides at least the target. For 400x200 into 100x100
        // the ratios are 0.25 and 0.5, so the scale is 0.5 and the scaled size is 200x100.
        float scale = Math.max((float) mWidth / source.getWidth(), (float) mHeight / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        // Negative offsets center the overflow: in that example left is -50 and top is 0, so 50 px
        // are cut from each side.
        float left = (mWidth - scaledWidth) / 2;
        float top = (mHeight - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // A null source rect draws the whole bitmap; the filter flag smooths the scaling.
        new Canvas(bitmap).drawBitmap(source, null, targetRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public String getId() {
        // Includes the size so that different targets are cached separately.
        return "CropTransformation(width=" + mWidth + ", height=" + mHeight + ")";
    }
}
