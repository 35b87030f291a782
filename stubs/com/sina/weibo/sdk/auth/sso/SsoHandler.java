// Stand-in for the Weibo SDK's SsoHandler (the SDK is not served), not the real one. Sign-in is not rebuilt:
// the request is handed to the Weibo app for result 32973, and its answer comes back to the activity's
// onActivityResult.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener is never called; in the Weibo SDK, authorizeCallBack passes it the activity
     * result.
     */
    public void authorizeClientSso(WbAuthListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setPackage(WbSdk.WEIBO_PACKAGE);
        AuthInfo info = WbSdk.getAuthInfo();
        if (info != null) {
            intent.putExtra("appKey", info.getAppKey()).putExtra("redirectUri", info.getRedirectUrl()).putExtra("scope", info.getScope());
        }
        activity.startActivityForResult(intent, 32973);
    }
}
