// Stand-in for the Weibo SDK's WeiboMultiMessage (the SDK is not served), not the real one.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
