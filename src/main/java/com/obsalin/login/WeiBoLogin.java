/*
 * Runs Weibo single sign-on through the installed Weibo client for the page behind the adapter.
 * login checks for the client, registers the app with the SDK, and then hands a listener to an
 * SsoHandler. A missing client or a failed setup ends the attempt with a toast. Only the setup
 * failure also sends an error bundle through RssAppLoginCallBack.
 */
package com.obsalin.login;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obsalin.core.AppConfig;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.RssBundle;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 新浪微博登录
 */
public class WeiBoLogin extends LoginHelper {
    SsoHandler ssoHandler;

    public WeiBoLogin(JsAdapterHelper _jsAdapter) {
        super(_jsAdapter);
    }

    @Override
    public void login() {
        // This check runs before any SDK setup, so without the client nothing is registered and
        // nothing is sent back to the page.
        if (! WbSdk.isWbInstall(jsAdapter.activity)) {
            Toast.makeText(jsAdapter.activity,"微博客户端没有安装，请安装后在使用此功能", Toast.LENGTH_LONG).show();
            return;
        }


        try {
            // Registers the app key and return URL with the SDK before the SsoHandler below is
            // built. A failure here is reported to the page as an error bundle, and login stops.
            AuthInfo authInfo = new AuthInfo(jsAdapter.activity, AppConfig.weibo_appkey, AppConfig.weibo_return_url, "all");
            WbSdk.install(jsAdapter.activity,authInfo);
        }catch (Exception e){
            Toast.makeText(jsAdapter.activity,e.getMessage(), Toast.LENGTH_LONG).show();
            jsAdapter.RssAppLoginCallBack(new RssBundle().onError(e).getBundle());
            return;
        }





        ssoHandler = new SsoHandler(jsAdapter.activity);
        // The SDK reports the outcome on this listener: onSuccess with the access token, cancel,
        // or onFailure with the SDK's error message.
        ssoHandler.authorizeClientSso(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                Log.v("oauth2AccessToken","oauth2AccessToken");
            }

            @Override
            public void cancel() {

            }

            @Override
            public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {

            }
        });

    }

    @Override
    public void getUserInfo(Bundle data) {
    }
}
