/*
 * Wraps a BaseWebView and a LoadingView from the base_webview layout in a FrameLayout, configures
 * the page settings and routes page events outward. Link taps are not followed by the WebView but
 * handed to the CallBackUrl. Page scripts reach the app through the object registered as
 * imagelistner: openImage reloads the URL last given to setWebViewUrl, and jsTransferAndroid
 * forwards a string to the OnJSUnifiedInteractiveListener. eliminate shows the loading animation
 * and hides the page, and load progress of 99 or more reverses that and notifies
 * OnLoadCompeleteListener. canPullDown and canPullUp answer Pullable from the page's scroll
 * position.
 */
package com.base.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.communal.commonlibrary.R;
import com.mingle.widget.LoadingView;

/**
 * webview的重新封装
 */
public class BaseWebViewLayout extends FrameLayout implements Pullable {

    //自定义控件
    private BaseWebView webview;
    private LoadingView ballView;
    private Context context;

    public BaseWebViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public BaseWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseWebViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so the layout root's own params are not applied; the view is
        // added below with fill-parent params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.base_webview, null, false);
        webview = view.findViewById(R.id.id_base_webview_webview);
        ballView = view.findViewById(R.id.id_base_webview_metaballview);
        WebSettings localWebSettings = webview.getSettings();
        localWebSettings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        localWebSettings.setBuiltInZoomControls(false);//禁用内置缩放控件
        localWebSettings.setDomStorageEnabled(true);  // 启用或禁用DOM缓存。
        localWebSettings.setDatabaseEnabled(true);
        localWebSettings.setAllowFileAccess(true);//启用或禁止WebView访问文件数据
        //开启webview内部缓存
        localWebSettings.setAppCacheEnabled(true);
        //加载缓存否则网络(默认)
        localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Only methods marked @JavascriptInterface on this object can be called by page scripts
        // through the name imagelistner.
        webview.addJavascriptInterface(new JavascriptInterface(context), "imagelistner"); //添加js监听 这样html就能调用客户端
        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(webChromeClient);
        addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
    }

    private CallBackUrl callback;


    public CallBackUrl getCallback() {
        return callback;
    }


    public void setCallback(CallBackUrl callback) {
        this.callback = callback;
    }


    public interface CallBackUrl {
        public void getUrlString(String weburl);
    }

    //webview的代理类
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL keeps the WebView from navigating by itself, so the
            // host decides what happens through the callback.
            return onJSHandle(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Goes through BaseWebView.loadUrl, so with the news cache policy on, the asset URL
            // also gets a stamp.
            webview.loadUrl("file:///android_asset/404.html");
        }
    };
    //    WebChromeClient子类的作用是辅助WebView处理Javascript的对话框，网站图标，网站Title，加载进度等
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            //newProgress 获取到当前的加载进度，如果请求不是非常耗时，webview可能会在进度到100前就读取完毕
            if (newProgress >= 99) {
                webview.setVisibility(View.VISIBLE);
                ballView.setVisibility(View.GONE);
                ballView.stopAnimation();
                if (onLoadCompeleteListener != null)
                    onLoadCompeleteListener.isLoadCompele(true);


            }
            if (ballView != null)
                ballView.postInvalidate();

        }

    };

    private boolean onJSHandle(WebView view, String url) {
        // Null or empty URLs and a missing callback are skipped, but true is still returned, so
        // the load stays blocked.
        if (url != null && !TextUtils.isEmpty(url) && callback != null) {
            callback.getUrlString(url);
        }
        return true;
    }

    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        //webview的browser web点击图片回调
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            // This runs on the JS bridge thread. The message goes through handler so that the
            // WebView is touched on the thread that created handler. Message 1 reloads the URL
            // stored as the tag.
            // handler is null once the layout has left the window; the call is dropped then.
            if (handler != null)
                handler.sendMessage(handler.obtainMessage(1, img));
        }

        //接收JS返回值
        @android.webkit.JavascriptInterface
        public void jsTransferAndroid(String resp) {
            // Runs on the JS bridge thread rather than the main thread, so the listener must post
            // to the UI thread before touching views.
            if (jsUnifiedInteractiveListener != null)
                jsUnifiedInteractiveListener.jsUnifiedInteractive(resp);

        }

    }

    /**
     * Bound to the Looper of the thread that builds the layout, normally the main thread. It is
     * the only route from openImage back to the WebView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // 重新加载当前页面
                String webUrl = (String) webview.getTag();
                webview.loadUrl(webUrl);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            // Drops queued reloads so that none of them runs against a detached view. handler is
            // not recreated, so openImage calls stay dropped after a later re-attach.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDetachedFromWindow();
    }

    private OnLoadCompeleteListener onLoadCompeleteListener;

    public interface OnLoadCompeleteListener {
        void isLoadCompele(boolean isCompele);
    }

    public OnLoadCompeleteListener getOnLoadCompeleteListener() {
        return onLoadCompeleteListener;
    }

    public void setOnLoadCompeleteListener(
            OnLoadCompeleteListener onLoadCompeleteListener) {
        this.onLoadCompeleteListener = onLoadCompeleteListener;
    }

    /**
     * 告诉客户端要显示的Url
     *
     * @param showUrl
     */
    public void setWebViewUrl(String showUrl) {
        webview.loadUrl(showUrl);
        // A reload from openImage reads this tag, so it must be kept in step with the URL loaded
        // above.
        webview.setTag(showUrl);
    }

    /**
     * 隐藏网页并显示加载动画
     */
    public void eliminate() {
        // Pairs with the progress handler: this shows the spinner before a load, and progress of
        // 99 or more hides it again.
        if (webview != null)
            webview.setVisibility(View.GONE);
        if (ballView != null) {
            ballView.setVisibility(VISIBLE);
            ballView.startAnimation();
        }
    }

    /**
     * 设置动画不显示（包括禁用）
     */
    public void setIsGone() {
        if (ballView != null) {
            // Only changes visibility; the animation is stopped only in the progress handler.
            ballView.setVisibility(View.GONE);
        }
    }

    /**
     * 监听 webview 的滚动 位置
     *
     * @return
     */
    public BaseWebView.OnScrollChangedCallback getOnScrollChangedCallback() {
        return webview.getOnScrollChangedCallback();
    }

    public void setOnScrollChangedCallback(BaseWebView.OnScrollChangedCallback onScrollChangedCallback) {
        webview.setOnScrollChangedCallback(onScrollChangedCallback);
    }

    /**
     * 监听是否到达内容的顶部或底部
     *
     * @param onScrollTopBottomCallback
     */
    public void setOnScrollTopBottomCallback(BaseWebView.OnScrollTopBottomCallback onScrollTopBottomCallback) {
        webview.setOnScrollTopBottomCallback(onScrollTopBottomCallback);
    }

    /**
     * 开启缓存
     */
    public void setNewsCachePolicy() {
        if (webview != null)
            webview.setNewsCachePolicy();
    }

    /**
     * 注销销毁
     */
    public void destroy() {
        // All fields are cleared afterwards to release the listeners and the context. Methods that
        // use webview, such as canPullDown or setWebViewUrl, must not be called after this.
        if (webview != null) {
            webview.removeAllViews();
            webview.destroy();
        }
        context = null;
        webview = null;
        ballView = null;
        callback = null;
        onLoadCompeleteListener = null;
        jsUnifiedInteractiveListener = null;
    }

    /**
     * 获取原来的webview
     */
    public BaseWebView getWebView() {
        return webview;
    }


    private OnJSUnifiedInteractiveListener jsUnifiedInteractiveListener = null;

    /**
     * 接收JS返回值
     */
    public interface OnJSUnifiedInteractiveListener {
        void jsUnifiedInteractive(String resp);
    }

    /**
     * 接受JS返回值
     *
     * @return
     */
    public OnJSUnifiedInteractiveListener getJsUnifiedInteractiveListener() {
        return jsUnifiedInteractiveListener;
    }

    public void setJsUnifiedInteractiveListener(OnJSUnifiedInteractiveListener jsUnifiedInteractiveListener) {
        this.jsUnifiedInteractiveListener = jsUnifiedInteractiveListener;
    }

    @Override
    public boolean canPullDown() {
        // Pull down is allowed only when the page is scrolled exactly to the top.
        if (webview.getScrollY() == 0)
            return true;
        else
            return false;
    }

    @Override
    public boolean canPullUp() {
        // getContentHeight is in CSS pixels, so it is scaled to screen pixels first. Example: a
        // content height of 1000 at scale 2.0 is 2000 px, and with a view 800 px tall, pull up is
        // allowed once scrollY reaches 1200.
        if (webview.getScrollY() >= ((webview.getContentHeight() * webview.getScale()) - webview.getMeasuredHeight())) {
            return true;
        } else {
            return false;
        }
    }

}
