/*
 * Runs the Alipay auth request on its own thread and reports the outcome to the page through
 * RssAppLoginCallBack.
 */
package com.obsalin.login;

import com.alipay.sdk.app.AuthTask;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.RssBundle;

import java.util.Map;

/**
 * 支付宝登录
 */
public class AliPayLogin extends LoginHelper {

    public AliPayLogin(JsAdapterHelper _jsAdapter) {
        super(_jsAdapter);
    }

    /**
     * Signs in on a worker thread with the signed "authinfo" the page gives, as AliApp pays with
     * its "paydata". Status 9000 is signed in; anything else reaches the page as onCancel.
     */
    @Override
    public void login() {
        // An absent authinfo is sent as an empty string.
        final String authinfo = jsAdapter.jsondict.getString("authinfo", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // authV2 blocks until the user finishes, which is why it runs on this worker
                // thread. The callback below also runs on this thread.
                Map<String, String> result = new AuthTask(jsAdapter.activity).authV2(authinfo, true);
                // On success every result entry is copied into the bundle. A missing resultStatus
                // counts as a cancel.
                RssBundle bundle = "9000".equals(result.get("resultStatus")) ? new RssBundle().onComplete().keyvalue(result) : new RssBundle().onCancel();
                jsAdapter.RssAppLoginCallBack(bundle.getBundle());
            }
        }).start();
    }
}
