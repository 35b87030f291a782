/*
 * All setup happens in the constructor: it writes the settings, installs both clients, then fills
 * jsondict. Subclasses call it first and then replace the web view client, so their client is the
 * one left installed.
 */
package com.obsalin.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.obsalin.core.AppConfig;
import com.obsalin.core.JsAdapterHelper;

/**
 * 网页设置：启用JavaScript、DOM存储和文件访问，装上RssWebClient与RssChromeClient；
 * 新建的JsAdapterHelper从启动参数取得jsondict，没有"url"时打开首页
 */
public class RssWebConfig {

    public RssWebConfig(Activity activity, RssWebView webView, JsAdapterHelper adapterHelper) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // The chrome client below uses the same helper, so file-chooser callbacks and launch
        // parameters share one JsAdapterHelper.
        webView.setWebViewClient(new RssWebClient(activity, webView, adapterHelper));
        webView.setWebChromeClient(new RssChromeClient(activity, adapterHelper));
        // 支付等功能用同一个helper配置另建的网页时，jsondict已是本次调用的参数，不再改动
        if (adapterHelper.jsondict.isEmpty()) {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                // putAll copies every launch extra, so keys other than url also reach the helper.
                adapterHelper.jsondict.putAll(extras);
            }
            if (!adapterHelper.jsondict.containsKey("url")) {
                // An explicit url extra wins, and AppConfig.startpage fills in only when it is
                // absent.
                adapterHelper.jsondict.putString("url", AppConfig.startpage);
            }
        }
    }
}
