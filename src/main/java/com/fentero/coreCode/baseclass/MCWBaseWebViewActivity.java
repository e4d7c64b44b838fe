/*
 * Activity that shows one web page, given as "webUrl" in the "params" bundle. onCreate reads the
 * URL, title and cache flag before super.onCreate, so they are set before initialize reads them to
 * build and configure the WebView, and then loads the URL. Same-host links load in place and other
 * links go to an external viewer. Pages can call back through the "app_js" JavaScript interface,
 * and broadcasts reset the whetherRequest flag. onDestroy unregisters the receiver, clears pending
 * handler messages and destroys the WebView.
 */
package com.fentero.coreCode.baseclass;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.base.webview.BaseWebView;
import com.fentero.manualcarwash.R;
import com.utils.LoggerUtils;

/**
 * WebView基类
 * 
 */
public class MCWBaseWebViewActivity extends MCWBaseActivity {
    // 支付类型
    private int payType;
    // 进度条
    protected ProgressBar progressBar;
    // 网页
    protected BaseWebView webView = null;
    // 标题
    protected String titleStr = "";
    // 网址
    protected String webUrl = "";
    // 协议
    protected static final String URL_START_PIX = "eboappfootball";
    // 新闻缓存策略
    protected Boolean isNewsCachePolicy = false;
    // 是否有网络请求
    public boolean whetherRequest = false;
    // 支付记录唯一标识ID
    private String payRechargeId = "";
    // 广播处理
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // All three actions clear whetherRequest; only refreshUIForBusiness also leaves the
            // screen through goBack.
            if (action.equalsIgnoreCase("request_failure")) {
                whetherRequest = false;
            } else if (action.equalsIgnoreCase("refreshUIForBusiness")) {
                whetherRequest = false;
                goBack();
            } else if (action.equalsIgnoreCase("refreshUIForTransactionFailure")) {
                whetherRequest = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle param = getScenesVO();
        // With no params or an empty webUrl, the activity logs an error and finishes.
        // super.onCreate still runs first because Activity requires it.
        if (param == null) {
            LoggerUtils.Error("请传递路径[webUrl]给WebView");
            super.onCreate(savedInstanceState);
            finish();
            return;
        } else {
            webUrl = param.getString("webUrl");
            if (webUrl == null || webUrl.isEmpty()) {
                LoggerUtils.Error("请传递路径[webUrl]给WebView.");
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
            // The cache flag and title are read before super.onCreate because initialize uses
            // isNewsCachePolicy and titleStr rather than its own arguments.
            if (param.containsKey("newscachepolicy")) {
                this.isNewsCachePolicy = param.getBoolean("newscachepolicy");
            }
            titleStr = param.getString("title");
        }
        super.onCreate(savedInstanceState);
        // webView is assigned only in initialize. The URL is also stored as the view's tag so the
        // handler can reload it later.
        webView.loadUrl(webUrl);
        webView.setTag(webUrl);

    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initialize(String title,Boolean isReturn,int id,int titleId ) {
        // The caller's title and content layout id are replaced by titleStr and
        // base_web_view_activity; titleId is passed through unchanged.
        super.initialize(titleStr, isReturn, R.layout.base_web_view_activity, titleId);
        progressBar = (ProgressBar) this.findViewById(R.id.id_base_web_view_activity_progressbar);
        webView = (BaseWebView) this.findViewById(R.id.id_base_web_view_activity_webview);

        // 是否有新闻缓存策略(默认值为未缓存)
        if (isNewsCachePolicy) {
            webView.setNewsCachePolicy();
        }

        // 设置WebView支持javascript脚本
        WebSettings m_WebSettings = webView.getSettings();
        m_WebSettings.setJavaScriptEnabled(true);
        m_WebSettings.setBuiltInZoomControls(false);

        // 打开DOM存储
        m_WebSettings.setDomStorageEnabled(true);

        // 打开数据库存储
        m_WebSettings.setDatabaseEnabled(true);

        // 打开本地访问权限，缓存文件
        m_WebSettings.setAllowFileAccess(true);
        m_WebSettings.setAppCacheEnabled(true);

        // 调整网页以适应屏幕大小
        m_WebSettings.setUseWideViewPort(true);
        m_WebSettings.setLoadWithOverviewMode(true);

        // 优先使用缓存
        m_WebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        // 注入JavaScript接口与交互事件
        webView.addJavascriptInterface(new JavascriptInterface(getApplicationContext()), "app_js");

        // 设置WebViewClient
        webView.setWebViewClient(webViewClient);

        // 设置WebChromeClient
        webView.setWebChromeClient(webChromeClient);
        
    }

    /**
     * 第一次显示视图
     */
    @Override
    protected void onFirstShow() {
        super.onFirstShow();

        // Once registered here, the receiver stays registered until onDestroy unregisters it.
        this.registerBoradcastReceiver();

    }
    /**
     * 注册广播接收
     */
    private void registerBoradcastReceiver() {
        // 注册广播接收
        IntentFilter filter = new IntentFilter();
        filter.addAction("request_failure");// 请求失败
        filter.addAction("refreshUIForBusiness");
        filter.addAction("refreshUIForTransactionFailure");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 解绑广播
     */
    private void unregisterBoradcastReceiver() {
        if (null != mBroadcastReceiver) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that was never
                // registered, for example when onCreate finished early; that case is only logged.
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        this.unregisterBoradcastReceiver();
        if (handler != null) {
            // Pending reload messages are dropped so handleMessage can't run against the destroyed
            // WebView.
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            // Child views are removed before destroy, and the fields are nulled only after
            // super.onDestroy.
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
        webView = null;
        progressBar = null;
        titleStr = null;
        webUrl = null;
        handler = null;
    }

    // 创建Handle更新UI
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with what 1 reloads the URL stored in the WebView's tag, which onCreate
            // set to webUrl; msg.obj is not read.
            if (msg.what == 1) { // 重新加载原网址
                String path = (String) webView.getTag();
                webView.loadUrl(path);
            }
            super.handleMessage(msg);
        }
    };

    // 与JS交互的类
    public class JavascriptInterface {
        @SuppressWarnings("unused")
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        // 打开图片
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            // WebView calls interface methods on a background thread. This hands the work to the
            // handler, which was created with the activity on the main thread, before the WebView
            // is touched.
            handler.sendMessage(handler.obtainMessage(1, img));
        }

        /**
         * 客户端与网页交互
         * 
         * @param data 网页传来的数据
         */
        @android.webkit.JavascriptInterface
        public void jsTransferAndroid(String data) {
            // Page data reaches jsUnifiedInteractive on that same background thread, so overriding
            // subclasses must post any UI work themselves.
            jsUnifiedInteractive(data);
        }
        /**
         * 记录支付标识ID
         *
         * @param id 支付标识
         */
        @android.webkit.JavascriptInterface
        public void deal_app_recharge(String id) { // 支付标识
            // Stores the id reported by the page, overwriting any earlier one.
            payRechargeId = id;
        }
    }

    /**
     * 网页加载完成回调
     */
    protected void onLoadingCompleted() {

    }

    /**
     * 网页交互回调
     */
    protected void jsUnifiedInteractive(String data){

    }



    // WebView拦截与控制
    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returns onJSHandle's result: true for an off-host link handed to another app, false
            // for a same-host link.
            return MCWBaseWebViewActivity.this.onJSHandle(view, url);
        }

        // Any load error replaces the page with the bundled 404.html asset.
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // 自己定义错误页面的地方
            webView.loadUrl("file:///android_asset/404.html");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    };

    /**
     * 设置系统控制
     */
    protected WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is shown at progress 5 or below and hidden at 99 or above, with
            // onLoadingCompleted called each time. Values from 6 to 98 leave visibility unchanged.
            // For example, reports of 3, 50, 99 and 100 show the bar, keep it, then call
            // onLoadingCompleted twice.
            progressBar.setProgress(newProgress);
            progressBar.postInvalidate();
            if(newProgress<=5){
                progressBar.setVisibility(View.VISIBLE);
            }else if(newProgress>=99){
                onLoadingCompleted();
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    // WebView连接控制
    protected boolean onJSHandle(WebView view, String url) {
        LoggerUtils.Info("打开新的链接：" + url);
        // 只在本页面的主机内加载（带JS接口），其它网址交给系统浏览器
        if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webUrl).getHost())) {
            // An ACTION_VIEW intent lets another app open the link; startActivity throws
            // ActivityNotFoundException when no app can handle the URI.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        // Same-host links load in this WebView, which keeps the app_js interface available to
        // them.
        view.loadUrl(url);
        return false;
    }

}
