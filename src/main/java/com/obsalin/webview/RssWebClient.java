package com.obsalin.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsalin.core.JsAdapterHelper;

/**
 * 网页在本WebView内打开；tel:、mailto:等其他协议的链接交给系统中能处理它的应用
 */
public class RssWebClient extends WebViewClient {

    private final Activity activity;

    public RssWebClient(Activity activity, RssWebView webView, JsAdapterHelper adapterHelper) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http") || url.startsWith("file") || url.startsWith("javascript")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
