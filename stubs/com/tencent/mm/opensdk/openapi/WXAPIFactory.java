// Stand-in for the WeChat SDK's WXAPIFactory (the SDK is served only as an AAR), not the real one.
// Requests are for the WeChat app, which is not here: registering and sending succeed only when the package
// manager knows com.tencent.mm, and each request sent is kept in lastReq so the caller's outcome can be seen.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return isWXAppInstalled(context);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return isWXAppInstalled(context);
            }
        };
    }

    private static boolean isWXAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
