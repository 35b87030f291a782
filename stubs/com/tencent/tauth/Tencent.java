// Stand-in for the QQ SDK's Tencent (the SDK is not served), not the real one. Sign-in and sharing are not
// rebuilt: each request is handed to the QQ app (to Qzone for a Qzone share). The sign-in answer comes back
// to the activity's onActivityResult as result 11101.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static final int REQUEST_LOGIN = 11101;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * In login and both shares the listener is never called, unlike the QQ SDK, which reports each
     * outcome through it; login always returns 0.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setPackage("com.tencent.mobileqq")
                .putExtra("appid", appId).putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "com.tencent.mobileqq", params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "com.qzone", params);
    }

    private void share(Activity activity, String pkg, Bundle params) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(pkg).putExtra("appid", appId).putExtras(params));
    }
}
