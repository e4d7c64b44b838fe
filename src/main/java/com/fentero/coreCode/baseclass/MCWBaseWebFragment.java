/*
 * Fragment that shows a BaseWebViewLayout loading the URL from its "url" argument. onDestroy
 * destroys the web view before super.onDestroy and then drops the view references.
 */
package com.fentero.coreCode.baseclass;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.base.webview.BaseWebViewLayout;
import com.base.webview.MetaballView;
import com.fentero.manualcarwash.R;

/**
 * WebFragment基类
 */

public class MCWBaseWebFragment extends MCWBaseV4Fragment {
    // 进度条
    protected ProgressBar progressBar = null;
    // WebView布局
    protected BaseWebViewLayout webView = null;
    // 球
    protected MetaballView metaballView = null;


    @SuppressLint({"SetJavaScriptEnabled", "InflateParams"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set directly because this override replaces super.onCreateView.
        this.setPrepared(true);
        Bundle scenesVO = this.getArguments();
        String url = "";
        // Without a "url" argument, the web view is given an empty string.
        if (scenesVO != null && scenesVO.containsKey("url")) {
            url = scenesVO.getString("url");
        }
        // The layout is inflated without a parent, and the fragment manager attaches the returned
        // view to the container.
        View rootView = inflater.inflate(R.layout.base_web_fragment, null, false);
        webView = (BaseWebViewLayout) rootView.findViewById(R.id.webView);

        metaballView = (MetaballView) rootView.findViewById(R.id.metaball);
        webView.setWebViewUrl(url);
        return rootView;
    }



    @Override
    public void onDestroy() {
        if (webView != null) {
            // The web view is destroyed before super.onDestroy while it is still reachable; the
            // fields are cleared afterwards.
            webView.destroy();
        }
        super.onDestroy();
        this.progressBar = null;
        this.webView = null;
        this.metaballView = null;
    }
}
