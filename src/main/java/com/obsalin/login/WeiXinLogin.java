/*
 * Registers the app with WeChat and sends an auth request with the userinfo scope. Only a failed
 * send is answered here.
 */
package com.obsalin.login;

import com.obsalin.core.AppConfig;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.RssBundle;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录
 */
public class WeiXinLogin extends LoginHelper {

    public WeiXinLogin(JsAdapterHelper _jsAdapter) {
        super(_jsAdapter);
    }

    /**
     * Hands the sign-in request to WeChat. When it cannot be sent, the page gets onCancel.
     */
    @Override
    public void login() {
        IWXAPI api = WXAPIFactory.createWXAPI(jsAdapter.activity, AppConfig.weixin_appid);
        // registerApp must precede sendReq so that WeChat knows the app id.
        api.registerApp(AppConfig.weixin_appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        if (!api.sendReq(req)) {
            // sendReq returning false means the request never reached WeChat, so the page is told
            // at once.
            jsAdapter.RssAppLoginCallBack(new RssBundle().onCancel().getBundle());
        }
    }
}
