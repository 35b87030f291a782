/*
 * A WebViewClient whose constructor ignores its arguments, so URL handling stays WebViewClient's
 * default.
 */
package com.obsalin.webview;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.obsalin.core.JsAdapterHelper;

/**
 * 网页在本WebView内打开
 */
public class RssWebClient extends WebViewClient {

    public RssWebClient(Activity activity, RssWebView webView, JsAdapterHelper adapterHelper) {
    }
}
