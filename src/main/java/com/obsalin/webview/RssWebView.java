/*
 * A web view that can be inflated from a layout or built in code. Both constructors lead to the
 * two-argument one, where the background is checked.
 */
package com.obsalin.webview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 承载网页的WebView，可写在布局中，也可在代码中创建；
 * 没有背景时给一个透明背景，使用者通过getBackground()调整其透明度
 */
public class RssWebView extends WebView {

    public RssWebView(Context context) {
        // Delegates with null attributes, so views built in code get the same background check.
        this(context, null);
    }

    public RssWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background set through XML attributes is kept, and only a view with none gets the
        // transparent drawable.
        if (getBackground() == null) {
            setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
