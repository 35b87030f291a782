package com.obsalin.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 承载网页的WebView，可写在布局中，也可在代码中创建
 */
public class RssWebView extends WebView {

    public RssWebView(Context context) {
        super(context);
    }

    public RssWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
