/*
 * Starts the QQ sign-in through the Tencent SDK, then turns the returned data into the page's
 * login result. A missing or empty openid is reported as a cancel. Otherwise openid and nickname
 * are sent as complete.
 */
package com.obsalin.login;

import android.os.Bundle;

import com.obsalin.core.AppConfig;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.RssBundle;
import com.tencent.tauth.Tencent;

/**
 * QQ登录
 */
public class QQLogin extends LoginHelper {

    public QQLogin(JsAdapterHelper _jsAdapter) {
        super(_jsAdapter);
    }

    /**
     * QQ answers as result 11101, which JsAdapterHelper hands to getUserInfo.
     */
    @Override
    public void login() {
        Tencent tencent = Tencent.createInstance(AppConfig.qq_appid, jsAdapter.activity);
        // The "all" scope is requested, and no listener is passed in this call.
        tencent.login(jsAdapter.activity, "all", null);
    }

    @Override
    public void getUserInfo(Bundle data) {
        String openid = data.getString("openid", "");
        if (openid.isEmpty()) {
            jsAdapter.RssAppLoginCallBack(new RssBundle().onCancel().getBundle());
            return;
        }
        RssBundle bundle_user = new RssBundle().onComplete();
        // Only openid is checked, so nickname may be null when the data lacks it.
        bundle_user.keyvalue("openid", openid).keyvalue("nickname", data.getString("nickname"));
        jsAdapter.RssAppLoginCallBack(bundle_user.getBundle());
    }
}
