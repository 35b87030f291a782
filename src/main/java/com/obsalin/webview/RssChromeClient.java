/*
 * Connects the page's file-input requests to Android pickers. onShowFileChooser stores the page's
 * multi-file callback on the shared JsAdapterHelper, then either starts the helper's photo flow or
 * falls through to openFileChooser. openFileChooser can also be called with a single-file
 * callback. The static adapterChrome keeps the last instance that opened the chooser.
 */
package com.obsalin.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obsalin.core.JsAdapterHelper;

/**
 * 网页的文件选择：记下网页的回调，打开文件选择（结果码16）或相机（结果码22），
 * 选择结果由JsAdapterHelper.onActivityResult交给网页
 */
public class RssChromeClient extends WebChromeClient {

    public static RssChromeClient adapterChrome;
    private final Activity activity;
    private final JsAdapterHelper adapterHelper;

    public RssChromeClient(Activity activity, JsAdapterHelper adapterHelper) {
        this.activity = activity;
        this.adapterHelper = adapterHelper;
    }

    /**
     * uploadMsg为null时沿用已记下的回调，重新打开文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // Set on every call, so it always refers to the most recent client that opened a chooser.
        adapterChrome = this;
        if (uploadMsg != null) {
            adapterHelper.uploadmessage = uploadMsg;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), 16);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before either branch, so the camera path and the chooser path both leave the same
        // callback waiting for a result.
        adapterHelper.uploadmessages = filePathCallback;
        if (fileChooserParams.isCaptureEnabled()) {
            // A fresh Bundle replaces jsondict and drops the previous call's parameters, so
            // TakePhotos sees only action "webview" for this request.
            adapterHelper.jsondict = new Bundle();
            adapterHelper.jsondict.putString("action", "webview");
            adapterHelper.TakePhotos();
            return true;
        }
        // Passing null keeps uploadmessage as it was, so only uploadmessages carries this
        // request's callback.
        openFileChooser(null);
        // Returning true tells the WebView the app now owns the callback and is expected to answer
        // it once.
        return true;
    }
}
