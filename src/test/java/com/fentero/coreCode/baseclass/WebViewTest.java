package com.fentero.coreCode.baseclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.base.text.EditTextLayout;
import com.base.webview.BaseWebView;
import com.base.webview.BaseWebViewLayout;
import com.fentero.manualcarwash.AppHost;
import com.fentero.manualcarwash.R;
import com.utils.DataStorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;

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

    /** The web page screen on the page, with the news cache policy or without. */
    private MCWBaseWebViewActivity openPage(String url, boolean newsCachePolicy) {
        Bundle params = new Bundle();
        params.putString("webUrl", url);
        params.putString("title", "使用帮助");
        params.putBoolean("newscachepolicy", newsCachePolicy);
        return (MCWBaseWebViewActivity) start(new Intent(app(), MCWBaseWebViewActivity.class).putExtra("params", params));
    }

    /** The web fragment on the page, in a host activity. */
    private MCWBaseWebFragment openFragment(String url) {
        MCWBaseWebFragment fragment = new MCWBaseWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void webScreenAndFragmentShowTheStandInsPage() {
        String url = System.getProperty("mcw.server") + "/files/help.html";
        MCWBaseWebViewActivity screen = openPage(url, false);
        assertTrue(screen().contains("使用帮助"));
        loadAndFail(screen.webView, screen.progressBar, url);

        MCWBaseWebFragment fragment = openFragment(url);
        BaseWebView web = fragment.webView.getWebView();
        loadAndFail(web, fragment.getView().findViewById(R.id.id_base_webview_metaballview), url);
    }

    /** A link on the page: the page's own host stays in the web view with its bridge; another host opens in the browser. */
    @Test
    public void outsideLinksOpenInTheBrowser() {
        WebView web = openPage(System.getProperty("mcw.server") + "/files/help.html", false).webView;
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

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** A file in the web cache folder, as the web view leaves it. */
    private File webCache() throws IOException {
        File file = new File(app().getFilesDir(), "webcache/page");
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /** The news screen clears the web cache once its page was last stamped a day ago, not sooner. */
    @Test
    public void newsPageClearsTheWebCacheAfterADay() throws Exception {
        String url = System.getProperty("mcw.server") + "/files/help.html";
        File cache = webCache();
        DataStorageUtils.writeLong(url, System.currentTimeMillis() - 90 * 1000);
        openPage(url, true);
        assertTrue(cache.exists());
        DataStorageUtils.writeLong(url, System.currentTimeMillis() - DAY - 1000);
        openPage(url, true);
        assertFalse(cache.exists());
    }

    /** The fragment's page (no news policy) keeps the web cache, and its page may call openImage after the layout was put back in the window. */
    @Test
    public void webFragmentKeepsTheCacheAndSurvivesReattach() throws Exception {
        String url = System.getProperty("mcw.server") + "/files/help.html";
        File cache = webCache();
        DataStorageUtils.writeLong(url, System.currentTimeMillis() - 2 * DAY);
        MCWBaseWebFragment fragment = openFragment(url);
        assertTrue(cache.exists());

        ViewGroup parent = (ViewGroup) fragment.webView.getParent();
        parent.removeView(fragment.webView);
        parent.addView(fragment.webView);
        ShadowWebView web = shadowOf(fragment.webView.getWebView());
        ((BaseWebViewLayout.JavascriptInterface) web.getJavascriptInterface("imagelistner")).openImage("a.png");
    }

    /** A number field marked as password hides what is typed; clearing its digits lets every character in again. */
    @Test
    public void passwordNumberFieldHidesItsTextAndDigitsCanBeLifted() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditTextLayout field = new EditTextLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.editTextpassword, "true")
                .addAttribute(R.attr.editTextinputType, "number")
                .addAttribute(R.attr.editTextDigits, "0123456789").build());
        activity.setContentView(field);
        EditText edit = field.findViewById(R.id.edit_text_layout_edittext);
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        field.setText("12ab34");
        assertEquals("1234", field.getText());
        field.setEditTextdigits("");
        field.setText("12ab34");
        assertEquals("12ab34", field.getText());
    }
}
