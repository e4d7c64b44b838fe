package com.fentero.coreCode.baseclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.base.webview.BaseWebView;
import com.fentero.manualcarwash.AppHost;
import com.fentero.manualcarwash.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebViewTest extends AppHost {
    private static final String ERROR_PAGE = "file:///android_asset/404.html";

    /** The page loads (progress as the web view reports it), and a failed load shows the bundled error page. */
    private void loadAndFail(WebView web, View loading, String url) {
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onProgressChanged(web, 5);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, loading.getVisibility());
        shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals(ERROR_PAGE, shadow.getLastLoadedUrl());
        assertTrue(exists("404.html"));
    }

    private boolean exists(String asset) {
        try {
            app().getAssets().open(asset).close();
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Test
    public void webScreenAndFragmentShowTheStandInsPage() {
        String url = System.getProperty("mcw.server") + "/files/help.html";
        Bundle params = new Bundle();
        params.putString("webUrl", url);
        params.putString("title", "使用帮助");
        start(new Intent(app(), MCWBaseWebViewActivity.class).putExtra("params", params));
        MCWBaseWebViewActivity screen = (MCWBaseWebViewActivity) current();
        assertTrue(screen().contains("使用帮助"));
        loadAndFail(screen.webView, screen.progressBar, url);

        MCWBaseWebFragment fragment = new MCWBaseWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        BaseWebView web = fragment.webView.getWebView();
        loadAndFail(web, fragment.getView().findViewById(R.id.id_base_webview_metaballview), url);
    }

    /** A link on the page: the page's own host stays in the web view with its bridge; another host opens in the browser. */
    @Test
    public void outsideLinksOpenInTheBrowser() {
        String url = System.getProperty("mcw.server") + "/files/help.html";
        Bundle params = new Bundle();
        params.putString("webUrl", url);
        start(new Intent(app(), MCWBaseWebViewActivity.class).putExtra("params", params));
        WebView web = ((MCWBaseWebViewActivity) current()).webView;
        ShadowWebView shadow = shadowOf(web);
        String own = System.getProperty("mcw.server") + "/files/other.html";
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, own));
        assertEquals(own, shadow.getLastLoadedUrl());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://pay.example.com/recharge"));
        assertEquals(own, shadow.getLastLoadedUrl());
        settle();
        Intent browser = outside.get(outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://pay.example.com/recharge", browser.getDataString());
    }

    @Test
    public void webScreenWithoutAddressCloses() {
        start(new Intent(app(), MCWBaseWebViewActivity.class));
        assertNull(current());
    }
}
