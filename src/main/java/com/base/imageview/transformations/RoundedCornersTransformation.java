/*
 * A Glide transformation that redraws the source at its own size, rounding only the corners chosen
 * by CornerType to mRadius. The shape is inset by mMargin on every side, so the border and the cut
 * corners stay transparent. CornerType packs the chosen corners into a bit mask. transform turns
 * that mask into the eight radii of a rounded-rect path and fills the path with a shader of the
 * source.
 */
package com.base.imageview.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 圆角：按 CornerType 把指定的角切成半径 radius 的圆角，四周留 margin 的透明边
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {

    /**
     * One bit per corner, so a CornerType can combine several with |; e.g. TOP is 1|2 = 3.
     */
    private static final int TL = 1, TR = 2, BR = 4, BL = 8;

    /**
     * 圆角位置：OTHER_xxx 为除该角外的三个角，DIAGONAL_xxx 为该角及其对角
     */
    public enum CornerType {
        ALL(TL | TR | BR | BL),
        TOP_LEFT(TL), TOP_RIGHT(TR), BOTTOM_LEFT(BL), BOTTOM_RIGHT(BR),
        TOP(TL | TR), BOTTOM(BL | BR), LEFT(TL | BL), RIGHT(TR | BR),
        OTHER_TOP_LEFT(TR | BR | BL), OTHER_TOP_RIGHT(TL | BR | BL),
        OTHER_BOTTOM_LEFT(TL | TR | BR), OTHER_BOTTOM_RIGHT(TL | TR | BL),
        DIAGONAL_FROM_TOP_LEFT(TL | BR), DIAGONAL_FROM_TOP_RIGHT(TR | BL);

        /**
         * Bit mask built from the TL, TR, BR and BL values.
         */
        private final int corners;

        CornerType(int corners) {
            this.corners = corners;
        }
    }

    private BitmapPool mBitmapPool;
    private int mRadius;
    private int mMargin;
    private CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();

        // The output keeps the source size; the requested outWidth and outHeight are ignored.
        Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader is not offset by the margin, so the inset shape shows source pixels at their
        // own positions rather than a shrunk copy.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // 顺序：左上、右上、右下、左下，每个角 x、y 两个半径
        float[] radii = new float[8];
        // This order matches the radius pairs that Path.addRoundRect reads, and unselected corners
        // stay square at 0. E.g. DIAGONAL_FROM_TOP_LEFT (TL|BR = 5) fills radii 0-1 and 4-5 only.
        int[] order = {TL, TR, BR, BL};
        for (int i = 0; i < order.length; i++) {
            if ((mCornerType.corners & order[i]) != 0) {
                radii[i * 2] = mRadius;
                radii[i * 2 + 1] = mRadius;
            }
        }
        Path path = new Path();
        // Inset by the margin on all sides: margin 5 on a 100x80 source gives the rect
        // (5,5)-(95,75).
        path.addRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin), radii, Path.Direction.CW);
        new Canvas(bitmap).drawPath(path, paint);
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public String getId() {
        // Includes every parameter so each setting is cached separately.
        return "RoundedCornersTransformation(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType.name() + ")";
    }
}
