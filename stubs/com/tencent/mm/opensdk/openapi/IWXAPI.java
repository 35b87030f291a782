// Stand-in for the WeChat SDK's IWXAPI (the SDK is served only as an AAR), not the real one.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Lacks the WeChat SDK's isWXAppInstalled and handleIntent.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
