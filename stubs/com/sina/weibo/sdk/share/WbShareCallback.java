// Stand-in for the Weibo SDK's WbShareCallback (the SDK is not served), not the real one.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
