/*
 * Installs a web client that catches every URL starting with "alipay". If an installed app can
 * open the URL, it is launched. Otherwise the in-app payment screen is opened. Both are started
 * with request code 56. Any other URL loads in the web view as usual.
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
 * 支付宝支付
 */
public class AliAppConfig extends RssWebConfig {

    public AliAppConfig(final Activity activity, final RssWebView webView, final JsAdapterHelper adapterHelper) {
        super(activity, webView, adapterHelper);

        // Replaces the web view's client, so every navigation in this view passes through the
        // check below.
        webView.setWebViewClient(new RssWebClient(activity,webView,adapterHelper) {

            //拦截支付宝链接，交给支付宝客户端或支付页面处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("aliapp",url);
                if(url.startsWith("alipay")){
                    // The view is destroyed before either activity is started, so it cannot show
                    // anything after an alipay URL is caught.
                    view.destroy();
                    //调起支付软件
                    Intent intentAliApp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // resolveActivity gives null when no installed app can handle the URI. In that
                    // case the helper's jsondict bundle becomes the extras, and AliPayWebView
                    // reads its "url" key from them.
                    if(intentAliApp.resolveActivity(activity.getPackageManager()) == null) {
                        //没有安装支付宝，使用webview的原生方法打开
                        Intent intent = new Intent(activity, AliPayWebView.class);
                        intent.putExtras(adapterHelper.jsondict);

                        // Both branches use request code 56, so the host activity gets the result
                        // the same way whichever screen handled the payment.
                        activity.startActivityForResult(intent, 56);
                    }
                    else{
                        // 已安装支付宝，调起支付宝
                        activity.startActivityForResult(intentAliApp, 56);
                    }

                    return false;
                }
                return false;//路径不是以alipay打头的情况下正常加载
            }
        });
    }
}
