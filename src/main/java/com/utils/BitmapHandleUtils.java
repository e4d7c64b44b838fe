/*
 * Shrinks a local image into JPEG bytes for upload, and draws a laid-out View into a new bitmap.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理工具
 */
public class BitmapHandleUtils {
    // 上传图片的最长边
    private static final int MAX_SIDE = 1280;

    /**
     * 读取本地图片，按最长边缩小后压成 JPEG 字节；读不出图片时返回 null
     */
    public static byte[] zoomBitmapByteArrayURL(String path, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longest side fits 1280; for example, 4000x3000 gives
        // 4000/2=2000, then 4000/4=1000, so the sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The bitmap is recycled right after compressing because only the bytes are returned.
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * 把 View 当前内容画成 Bitmap；未布局（宽高为 0）时返回 null
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
