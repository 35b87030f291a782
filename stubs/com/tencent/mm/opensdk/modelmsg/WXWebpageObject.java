// Stand-in for the WeChat SDK's WXWebpageObject (the SDK is served only as an AAR), not the real one.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
