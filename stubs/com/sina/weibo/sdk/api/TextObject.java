// Stand-in for the Weibo SDK's TextObject (the SDK is not served), not the real one.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String text;
}
