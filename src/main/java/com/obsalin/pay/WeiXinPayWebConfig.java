/*
 * Sets up a web view for a WeChat payment page. After the base settings, it swaps in a web view
 * client that checks each navigation URL before the view loads it. The result of the external app
 * comes back to the activity under request code 56, not to this class.
 */
package com.obsalin.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.obsalin.core.JsAdapterHelper;
import com.obsalin.webview.RssWebClient;
import com.obsalin.webview.RssWebConfig;
import com.obsalin.webview.RssWebView;

/**
 * 微信支付
 */
public class WeiXinPayWebConfig extends RssWebConfig {

    /**
     * Replaces the web view client so that "weixin://" links open the WeChat app with request
     * code 56, whose result the page gets as onPay. Other links load as usual.
     */
    public WeiXinPayWebConfig(final Activity activity, final RssWebView webView, final JsAdapterHelper adapterHelper) {
        super(activity, webView, adapterHelper);

        webView.setWebViewClient(new RssWebClient(activity,webView,adapterHelper) {

            //拦截微信链接，交给微信客户端处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation URL is logged at verbose level under the weixinpay tag, even
                // those that are not intercepted.
                Log.v("weixinpay",url);
                if(url.startsWith("weixin://")){
                    activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 56);
                    // Returning true tells the WebView the URL is handled, so it never tries to
                    // load the weixin scheme itself.
                    return true;
                }
                // Returning false lets the WebView load every other URL inside this same view.
                return false;
            }
        });
    }
}
