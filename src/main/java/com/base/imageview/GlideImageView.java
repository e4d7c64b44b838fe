/*
 * Image view that holds back Glide loading until it knows its size, and resolves a string source
 * to a local file, a copy on external storage or a ROOT_URL-prefixed address. Sources arrive
 * through setBitmapSource; strings go to handleBitmapUrl, which only records urlStr until the
 * one-shot pre-draw listener sets isLoad and replays it with the laid-out size. isAlreadyLoad
 * blocks any further URL load until eliminate() clears it, so a caller reusing the view for a new
 * URL must call eliminate() first, directly or through setImageWidthAndHeight. The LoadEvent
 * callback fires from setImageDrawable and from the direct bitmap and resource paths.
 */
package com.base.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.base.imageview.transformations.CropCircleTransformation;
import com.base.imageview.transformations.CropTransformation;
import com.base.imageview.transformations.RoundedCornersTransformation;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.communal.commonlibrary.R;
import com.utils.BitmapHandleUtils;
import com.utils.DisplayUtils;
import com.utils.ExternalStorage;
import com.utils.LoggerUtils;
import com.utils.SessionUtils;

import java.io.File;

public class GlideImageView extends AppCompatImageView {
    /**
     * Prefix joined to relative paths in getBitmapUrl when no local or external-storage copy
     * exists; it is static, so it is shared by every instance.
     */
    public static String ROOT_URL = "";
    /**
     * 圖片加載回調
     */
    public interface LoadEvent {
        void inBitmapLoadComplete();
    }
    protected int imageWidth = 0;
    protected int imageHeight = 0;

    protected Context context = null;

    protected LoadEvent loadEvent = null;
    /**
     * Set on the first pre-draw or by setImageWidthAndHeight; until it is set, URL loads are held
     * back.
     */
    protected Boolean isLoad = false;
    /**
     * True once a URL load has started or a bitmap or resource was set directly; handleBitmapUrl
     * will not load again until eliminate() resets it.
     */
    protected Boolean isAlreadyLoad = false;
    /**
     * Last string handed to handleBitmapUrl, which the pre-draw listener replays.
     */
    protected String urlStr = "";
    protected int defaultId = 0;
    protected int imagemode = 1;
    /**
     * Read during class initialisation, so SessionUtils.appContext must already be set when
     * GlideImageView is first loaded.
     */
    public static final String imageURL = SessionUtils.appContext.getFilesDir().getPath();
    protected String DATAFILEURL = "";
    /**
     * Fallback request size in pixels that handleBitmapUrl uses when a measured dimension is 0.
     */
    protected final int FIXEDVALUE = 300;
    /**
     * Counts setImageDrawable calls for the view's whole life; it is never reset, so only the very
     * first call skips the LoadEvent callback.
     */
    protected int index = 0;
    /**
     * 圆角大小，单位px
     */
    protected int filletDegree = 0;
    /**
     * 加载特定形状   -1默认 没有  0圆形  大于0 圆角效果
     */
    protected int shapeType = -1;
    /**
     * 是否跳过缓存
     */
    protected Boolean memoryCache = false;

    public void setLoadEvent(LoadEvent loadEvent) {
        this.loadEvent = loadEvent;
    }

    public GlideImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable; for any other drawable it
     * renders the view itself through BitmapHandleUtils.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        Drawable draw = getDrawable();
        if (draw instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) draw;
            if (bd != null) {
                bitmap = bd.getBitmap();
            }
        } else {
            bitmap = BitmapHandleUtils.convertViewToBitmap(this);
        }
        return bitmap;
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        DATAFILEURL = context.getFilesDir().getAbsolutePath();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlideImageView);
            try {
                defaultId = (a.getResourceId(R.styleable.GlideImageView_defaultSrc, 0));
                imagemode = a.getInteger(R.styleable.GlideImageView_imagemode, 1);
                filletDegree = (int) a.getDimension(R.styleable.GlideImageView_filletDegree, 0);
                shapeType = a.getInteger(R.styleable.GlideImageView_maskshape, -1);
                memoryCache = a.getBoolean(R.styleable.GlideImageView_memoryCache, false);
                if (filletDegree == 0) {
                    filletDegree = DisplayUtils.dip2px(5f);
                }
                if (defaultId == 0) {
                    defaultId = R.drawable.plugin_camera_no_pictures;
                }
                a.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Starting size before layout; onMeasure and the pre-draw listener overwrite it.
        imageWidth = 80;
        imageHeight = 80;
        // The listener removes itself so it runs on the first pre-draw only. If
        // setImageWidthAndHeight already set isLoad, the caller's size is kept and nothing is
        // replayed. Otherwise the laid-out size is captured and the stored string is loaded; for
        // example, setBitmapSource("a.jpg") before layout shows the default image, and the real
        // load starts here. If no string was ever stored, urlStr is empty and the default image is
        // shown again.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                if (isLoad) {
                    return true;
                }
                imageWidth = getWidth();
                imageHeight = getHeight();
                isLoad = true;
                if (!isAlreadyLoad) {
                    handleBitmapUrl(urlStr);
                }
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    /**
     * Cancels any current load and marks the view as sized, so the next setBitmapSource loads at
     * once at this size. When the size is unchanged it returns before touching layout params;
     * otherwise the view must already have layout params, since they are changed in place.
     */
    public void setImageWidthAndHeight(int width, int height) {
        eliminate();
        isLoad = true;
        if (imageWidth == width && imageHeight == height) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageWidth = width;
        imageHeight = height;
        setLayoutParams(lp);
    }

    /**
     * Copies the sizes from both measure specs into imageWidth and imageHeight, which
     * handleBitmapUrl passes to Glide's override(); the spec modes are not consulted.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        imageWidth = getMeasureWidth(widthMeasureSpec);
        imageHeight = getMeasureHeight(heightMeasureSpec);
    }

    protected int getMeasureWidth(int widthMeasureSpec) {
        return View.MeasureSpec.getSize(widthMeasureSpec);
    }

    protected int getMeasureHeight(int heightMeasureSpec) {
        return View.MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setDefaultId(int id) {
        defaultId = id;
    }

    /**
     * Resets the load guard, cancels Glide's request on this view and clears the image through the
     * parent's setImageDrawable, because this class's override ignores null.
     */
    public void eliminate() {
        isAlreadyLoad = false;
        Glide.clear(this);
        super.setImageDrawable(null);
    }

    /**
     * Dispatches on runtime type. A Bitmap or Integer is shown directly and sets isAlreadyLoad, so
     * a pending pre-draw replay of an earlier URL does not replace it. Null becomes "-", which is
     * non-empty and so goes through path resolution and Glide, where error(defaultId) shows the
     * default image if the load fails. Any other type is ignored.
     */
    public void setBitmapSource(Object object) {
        if (object != null) {
            if (object instanceof String) {
                handleBitmapUrl(object + "");
            } else if (object instanceof Bitmap) {
                isAlreadyLoad = true;
                handleBitmapData((Bitmap) object);
            } else if (object instanceof Integer) {
                isAlreadyLoad = true;
                handleBitmapResource((Integer) object);
            }
        } else {
            handleBitmapUrl("-");
        }
    }

    protected void handleBitmapUrl(String bitmapUrl) {
        urlStr = bitmapUrl;
        if (isLoad && !isAlreadyLoad && !TextUtils.isEmpty(bitmapUrl)) {
            isAlreadyLoad = true;
            bitmapUrl = getBitmapUrl(bitmapUrl);
            // Measured sizes take priority and a 0 dimension falls back to 300; for example, 0×120
            // gives override(300, 120).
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
            // A positive shapeType selects corners of radius filletDegree with the type from
            // shapeType - 1; for example, 3 maps through getCornerType(2) to TOP_RIGHT.
            if (shapeType == 0) {
                maskTransformation = new CropCircleTransformation(context);
            } else if (shapeType > 0) {
                maskTransformation = new RoundedCornersTransformation(context, filletDegree, 0, getCornerType(shapeType - 1));
            }
            // imagemode 0 crops the result to exactly the request size; the default of 1 leaves
            // Glide's own scaling.
            if (imagemode == 0) {
                transformation = new CropTransformation(context, width, height);
            }
            DrawableRequestBuilder<String> builder;
            // memoryCache true means caching is skipped: skipMemoryCache(true) and no disk cache.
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
            // When both are present the crop runs before the mask, so the circle or corners are
            // cut from the cropped image; otherwise whichever single transformation exists is
            // applied.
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

    /**
     * 获取圆角类型
     */
    protected RoundedCornersTransformation.CornerType getCornerType(int type) {
        // Maps shapeType - 1 to a corner set: values 0 to 14 pick the listed types, and any other
        // value keeps ALL.
        RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;
        switch (type) {
            case 0:
                cornerType = RoundedCornersTransformation.CornerType.ALL;
                break;
            case 1:
                cornerType = RoundedCornersTransformation.CornerType.TOP_LEFT;
                break;
            case 2:
                cornerType = RoundedCornersTransformation.CornerType.TOP_RIGHT;
                break;
            case 3:
                cornerType = RoundedCornersTransformation.CornerType.BOTTOM_LEFT;
                break;
            case 4:
                cornerType = RoundedCornersTransformation.CornerType.BOTTOM_RIGHT;
                break;
            case 5:
                cornerType = RoundedCornersTransformation.CornerType.TOP;
                break;
            case 6:
                cornerType = RoundedCornersTransformation.CornerType.BOTTOM;
                break;
            case 7:
                cornerType = RoundedCornersTransformation.CornerType.LEFT;
                break;
            case 8:
                cornerType = RoundedCornersTransformation.CornerType.RIGHT;
                break;
            case 9:
                cornerType = RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT;
                break;
            case 10:
                cornerType = RoundedCornersTransformation.CornerType.OTHER_TOP_RIGHT;
                break;
            case 11:
                cornerType = RoundedCornersTransformation.CornerType.OTHER_BOTTOM_LEFT;
                break;
            case 12:
                cornerType = RoundedCornersTransformation.CornerType.OTHER_BOTTOM_RIGHT;
                break;
            case 13:
                cornerType = RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_LEFT;
                break;
            case 14:
                cornerType = RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_RIGHT;
                break;
            default:
                break;
        }
        return cornerType;
    }

    /**
     * Draws the default resource scaled to cover w×h, centred, with the overflow cut off; a w or h
     * of 0 uses the resource's own size. For example, a 100×50 image into 80×80 gives scales 0.8
     * and 1.6; the larger, 1.6, is used, so it draws at 160×80 with left -40 and top 0.
     */
    protected Drawable setDefaultBimtap(int w, int h) {
        Bitmap defaultBmToDraw = BitmapFactory.decodeStream(getResources().openRawResource(defaultId));
        if (w == 0) {
            w = defaultBmToDraw.getWidth();
        }
        if (h == 0) {
            h = defaultBmToDraw.getHeight();
        }
        Bitmap defaultBmDraw = Bitmap.createBitmap(w, h,
                defaultBmToDraw.getConfig() != null ? defaultBmToDraw.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(defaultBmDraw);
        // 等比放大铺满并居中
        float scaleX = (float) w / defaultBmToDraw.getWidth();
        float scaleY = (float) h / defaultBmToDraw.getHeight();
        float scale = Math.max(scaleX, scaleY);
        float scaledWidth = scale * defaultBmToDraw.getWidth();
        float scaledHeight = scale * defaultBmToDraw.getHeight();
        float left = (w - scaledWidth) / 2;
        float top = (h - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        canvas.drawBitmap(defaultBmToDraw, null, targetRect, null);
        return new BitmapDrawable(defaultBmDraw);
    }

    protected void showDefaultBimtap() {
        setImageResource(defaultId);
    }

    /**
     * 获取图片地址
     */
    protected String getBitmapUrl(String bitmapUrl) {
        // A path that exists as a local file is returned unchanged.
        File file = new File(bitmapUrl);
        if (null == file || !file.exists()) {
              Boolean isexist=false;
            // A missing path containing "jpgg" is retried with every "jpgg" replaced by "jpg", and
            // the new path is used only if that file exists.
            if(bitmapUrl.indexOf("jpgg")!=-1){
                String url=bitmapUrl.replace("jpgg","jpg");
                if(new File(url).exists()){
                    isexist=true;
                    bitmapUrl=url;
                }
            }
            if (!isexist && bitmapUrl.indexOf(DATAFILEURL) == -1 ) {
                    File sdFile = ExternalStorage.getSDCardFile("/efootrope/", bitmapUrl.substring(bitmapUrl.lastIndexOf("/") + 1,
                            bitmapUrl.length()));
                    if (!sdFile.exists()) {
                        if (bitmapUrl.indexOf("http://") == -1 && bitmapUrl.indexOf("https://") == -1 && bitmapUrl.indexOf("file:///") == -1)
                            bitmapUrl = ROOT_URL + bitmapUrl;
                    } else {
                        bitmapUrl = sdFile.getAbsolutePath();
                    }
            }

        }
        return bitmapUrl;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Every call counts, including ones that set placeholder images, and the callback fires
        // from the second call onward.
        index++;
        if (loadEvent != null && index >= 2) {
            loadEvent.inBitmapLoadComplete();
        }
        // Null leaves the current image in place; eliminate() clears it through the parent's
        // setImageDrawable instead.
        if (drawable == null) {
            return;
        }
        super.setImageDrawable(drawable);
    }

    /**
     * Calls the callback after setImageDrawable, which may already have called it once index
     * reached 2.
     */
    protected void handleDrawable(Drawable drawable){
        setImageDrawable(drawable);
        if (loadEvent != null) loadEvent.inBitmapLoadComplete();
    }

    /**
     * Direct resources and bitmaps report completion as soon as the image is set, since no Glide
     * work is involved.
     */
    protected void handleBitmapResource(Integer resource) {
        setImageResource(resource);
        if (loadEvent != null) loadEvent.inBitmapLoadComplete();
    }

    protected void handleBitmapData(Bitmap bitmap) {
        setImageBitmap(bitmap);
        if (loadEvent != null) loadEvent.inBitmapLoadComplete();
    }

    /**
     * An exception from the parent draw, such as drawing a recycled bitmap, is logged rather than
     * propagated, so the draw pass goes on.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception exception) {
            LoggerUtils.Info("图片已被移除");
        }
    }

    public int getImagemode() {
        return imagemode;
    }

    public void setImagemode(int imagemode) {
        this.imagemode = imagemode;
    }
    //扩展字段
    protected Object recognition=null;

    /**
     * Returns the caller data stored by setRecognition; nothing in this class reads it.
     */
    public Object getRecognition() {
        return recognition;
    }

    public void setRecognition(Object recognition) {
        this.recognition = recognition;
    }
}
