// Stand-in for the WeChat SDK's SendAuth (the SDK is served only as an AAR), not the real one.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
    }
}
