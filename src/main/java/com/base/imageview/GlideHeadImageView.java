/*
 * Avatar-style variant of GlideImageView that reads its settings from its own styleable and loads
 * a path or URL through Glide, with an optional circle or rounded-corner mask and an optional
 * fixed-size crop. The parent constructor runs first, so the parent's one-shot pre-draw listener,
 * its 80×80 starting size and its measuring still apply. Because that listener calls
 * handleBitmapUrl virtually, the override here is the one that performs the deferred load. Loading
 * follows the parent's path: resolve the string, choose the request size, build the Glide request,
 * attach transformations, then target this view.
 */
package com.base.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.base.imageview.transformations.CropCircleTransformation;
import com.base.imageview.transformations.CropTransformation;
import com.base.imageview.transformations.RoundedCornersTransformation;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.communal.commonlibrary.R;
import com.utils.DisplayUtils;
import com.utils.LoggerUtils;

public class GlideHeadImageView extends GlideImageView {
    public GlideHeadImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public GlideHeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute parsing runs again after the parent constructor, so values from GlideHeadImageView
     * attributes replace what the parent read. A zero fillet falls back to 5dp and a missing
     * default image falls back to plugin_camera_no_pictures. If reading throws, the stack trace is
     * printed and the fields not yet read keep the parent's values.
     */
    @SuppressLint("Recycle")
    public GlideHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        DATAFILEURL = context.getFilesDir().getAbsolutePath();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlideHeadImageView);
            try {
                defaultId = (a.getResourceId(R.styleable.GlideHeadImageView_defaultSrc, 0));
                imagemode = a.getInteger(R.styleable.GlideHeadImageView_imagemode, 1);
                filletDegree = (int) a.getDimension(R.styleable.GlideHeadImageView_filletDegree, 0);
                shapeType = a.getInteger(R.styleable.GlideHeadImageView_maskshape, -1);
                memoryCache = a.getBoolean(R.styleable.GlideImageView_memoryCache, false);
                if (filletDegree == 0) {
                    filletDegree = DisplayUtils.dip2px(5f);
                }
                if (defaultId == 0) {
                    defaultId = com.communal.commonlibrary.R.drawable.plugin_camera_no_pictures;
                }
                a.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same gate as the parent: a load starts only when the view is sized (isLoad), no
     * load is active (isAlreadyLoad) and the string is non-empty. Otherwise the string is only
     * remembered in urlStr and the default image is shown, so the pre-draw listener can replay it
     * later.
     */
    @Override
    protected void handleBitmapUrl(String bitmapUrl) {
        urlStr = bitmapUrl;
        LoggerUtils.Info("gggggg", "加载的图片路径"+bitmapUrl);
        if (isLoad && !isAlreadyLoad && !TextUtils.isEmpty(bitmapUrl)) {
            isAlreadyLoad = true;
            bitmapUrl = getBitmapUrl(bitmapUrl);
            int width = FIXEDVALUE;
            int height = FIXEDVALUE;
            if (imageWidth != 0) {
                width = imageWidth;
            }
            if (imageHeight != 0) {
                height = imageHeight;
            }
            Transformation maskTransformation = null;
            CropTransformation transformation = null;
            // shapeType 0 masks to a circle; for example, shapeType 2 gives rounded corners
            // through getCornerType(1), which is TOP_LEFT only.
            if (shapeType == 0) {
                maskTransformation = new CropCircleTransformation(context);
            } else if (shapeType > 0) {
                maskTransformation = new RoundedCornersTransformation(context, filletDegree, 0, getCornerType(shapeType - 1));
            }
            if (imagemode == 0) {
                transformation = new CropTransformation(context, width, height);
            }
            DrawableRequestBuilder<String> builder = null;
            // A true memoryCache flag turns caching off at both levels: skipMemoryCache(true) and
            // DiskCacheStrategy.NONE.
            if (memoryCache) {
                builder = Glide.with(context).load(bitmapUrl)
                        .placeholder(defaultId)
                        .error(defaultId)
                        .skipMemoryCache(memoryCache)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .override(width, height);
            } else {
                builder = Glide.with(context).load(bitmapUrl)
                        .placeholder(defaultId)
                        .error(defaultId)
                        .dontAnimate()
                        .override(width, height);
            }
            if (maskTransformation != null && transformation != null) {
                builder = builder.bitmapTransform(transformation, maskTransformation);
            } else {
                if (maskTransformation != null)
                    builder = builder.bitmapTransform(maskTransformation);
                if (transformation != null)
                    builder = builder.bitmapTransform(transformation);
            }
            builder.into(this);
        } else {
            showDefaultBimtap();
        }
    }
}
