/*
 * Extends WebView with scroll listeners and an optional one-day, per-URL cache expiry. The
 * constructors pick a cache mode from the network state. setNewsCachePolicy switches to
 * cache-first with an on-disk app cache and turns on the expiry check in both loadUrl overloads.
 * Those overloads keep a last-load stamp per URL through DataStorageUtils and call
 * clearWebViewCache once a stamp is a day old.
 */
package com.base.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.utils.DataStorageUtils;
import com.utils.DateUtils;
import com.utils.SessionUtils;

import java.io.File;
import java.util.Map;

/**
 * 封装WebView
 */

public class BaseWebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;
    //是否拉到顶部
    private OnScrollTopBottomCallback mOnScrollTopBottomCallback = null;

    private Context context = null;

    private Boolean isNewsCachePolicy = false;

    public BaseWebView(Context context) {
        super(context);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, and the network state is read only here, so a view built
     * offline keeps LOAD_CACHE_ELSE_NETWORK unless the mode is set again later.
     */
    private void init(Context context) {
        this.context = context;
        WebSettings localWebSettings = getSettings();
        if (SessionUtils.getIsNetWorkOpen()) {
            localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            localWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * 开启新闻缓存策略
     */
    public void setNewsCachePolicy() {
        // Both loadUrl methods check the per-URL timestamp only while this flag is set.
        isNewsCachePolicy = true;
        WebSettings webSettings = getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // This is the same webcache directory that clearWebViewCache deletes, so an expiry wipes
        // the app cache written here.
        webSettings.setAppCachePath(SessionUtils.appContext.getFilesDir().getAbsolutePath() + "/webcache");
        webSettings.setAppCacheEnabled(true);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Reports the change since the last call, not the position: moving from y=300 to y=340
            // passes dy=40, and scrolling back up gives a negative dy.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
        // Top means an offset of exactly 0, and the flag is sent on every scroll change, not only
        // when it flips.
        Boolean whetherTop = false;
        if (getScrollY() == 0) {
            whetherTop = true;
        }
        if (mOnScrollTopBottomCallback != null){
            mOnScrollTopBottomCallback.onScrollTopBottom(whetherTop);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public OnScrollTopBottomCallback getOnScrollTopBottomCallback() {
        return mOnScrollTopBottomCallback;
    }

    public void setOnScrollTopBottomCallback(final OnScrollTopBottomCallback onScrollTopBottomCallback) {
        mOnScrollTopBottomCallback = onScrollTopBottomCallback;
    }

    /**
     * Implement in the activity/fragment/view that you want to listen to the webview
     */
    public static interface OnScrollChangedCallback {
        public void onScroll(int dx, int dy);
    }

    public static interface OnScrollTopBottomCallback {
        public void onScrollTopBottom(Boolean whetherTop);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (isNewsCachePolicy) {
            // The code treats -1 as no stored stamp for this URL. Example: a stamp of 1,000,000
            // and a current time of 87,400,000 give a gap of 86,400,000 ms, exactly one day, so
            // the cache is cleared and the stamp is reset to now. Because of Math.abs, a stamp a
            // day in the future also counts as expired.
            long lastUpdateTime = DataStorageUtils.readLong(url);
            long currentDate = DateUtils.getTimeInMillis();
            if (lastUpdateTime != -1) {
                //时间戳间隔1天缓存失效
                if (Math.abs(currentDate - lastUpdateTime) >= 86400000)// 24 * 60 * 60 * 1000 毫秒；
                {
                    clearWebViewCache();
                    // The stamp is rewritten only on expiry, so the one-day window runs from the
                    // first load or the last clear, not from the latest load.
                    DataStorageUtils.writeLong(url, currentDate);
                }
            } else {
                DataStorageUtils.writeLong(url, currentDate);
            }
        }
        super.loadUrl(url, additionalHttpHeaders);

    }

    @Override
    public void loadUrl(String url) {
        // Only with setNewsCachePolicy. An expired stamp for one URL clears the whole WebView
        // cache, not just that page's entries.
        if (!isNewsCachePolicy) {
            super.loadUrl(url);
            return;
        }
        // Keys are the exact URL string, so the same page with a different query string gets its
        // own stamp.
        long lastUpdateTime = DataStorageUtils.readLong(url);
        long currentDate = DateUtils.getTimeInMillis();
        if (lastUpdateTime != -1) {
            //时间戳间隔1天缓存失效
            if (Math.abs(currentDate - lastUpdateTime) >= 86400000)// 24 * 60 * 60 * 1000 毫秒；
            {
                clearWebViewCache();
                DataStorageUtils.writeLong(url, currentDate);
            }
        } else {
            DataStorageUtils.writeLong(url, currentDate);
        }
        super.loadUrl(url);
    }

    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache() {

        //清理Webview缓存数据库
        try {
            // A failure here is only printed and does not stop the directory cleanup below.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File webCacheDir = new File(SessionUtils.appContext.getFilesDir().getAbsolutePath() + "/webcache");
        File mWebViewCacheDir = new File(SessionUtils.appContext.getCacheDir().getAbsolutePath() + "/webviewCache");

        //删除webview 缓存目录
        if (mWebViewCacheDir.exists()) {
            deleteDir(mWebViewCacheDir);
        }
        //删除webview 缓存目录
        if (webCacheDir.exists()) {
            deleteDir(webCacheDir);
        }
    }

    /**
     * 删除目录及其中的文件
     */
    private static void deleteDir(File dir) {
        // listFiles returns null for a plain file, which ends the recursion. Directories are
        // emptied before their own delete, and the results of delete are ignored.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }

}
