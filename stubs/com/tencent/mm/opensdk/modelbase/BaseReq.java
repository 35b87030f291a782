// Stand-in for the WeChat SDK's BaseReq (the SDK is served only as an AAR), not the real one.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
