/*
 * Sets up a web view for a payment page. The base config runs first, then the web view client is
 * replaced with one that reports back-navigation state after each page load. That report goes
 * through the static handler, so webviewhandler must be set before any page finishes loading, or
 * sendEmptyMessage throws a NullPointerException.
 */
package com.obsalin.pay;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import com.obsalin.core.JsAdapterHelper;
import com.obsalin.webview.RssWebClient;
import com.obsalin.webview.RssWebConfig;
import com.obsalin.webview.RssWebView;

/**
 * 支付宝支付页面的配置
 */
public class AliPayWebConfig extends RssWebConfig {

    // Set by AliPayWebView before this config is built.
    public static Handler webviewhandler;

    /**
     * Once a page has loaded, the back button shows (1) on the first page and hides on pages the
     * web view can go back from.
     */
    public AliPayWebConfig(final Activity activity, final RssWebView webView, final JsAdapterHelper adapterHelper) {
        super(activity, webView, adapterHelper);

        // This replaces the client that the super constructor installed, so the base RssWebClient
        // behaviour reaches this view only through the super calls below.
        webView.setWebViewClient(new RssWebClient(activity,webView,adapterHelper) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // canGoBack true sends message 0 and false sends 1. For example, the first loaded
                // page has no history, so the handler gets 1.
                webviewhandler.sendEmptyMessage(view.canGoBack() ? 0 : 1);
            }
        });
    }
}
