// Stand-in for the Weibo SDK's WbShareHandler (the SDK is not served), not the real one. The message is
// handed to the Weibo app as a send intent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    // Registration is with the Weibo app, which is not here.
    public void registerApp() {
    }

    /**
     * clientOnly is ignored, and no WbShareCallback ever hears the outcome, unlike in the Weibo
     * SDK.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WbSdk.WEIBO_PACKAGE).setType("text/plain");
        if (message.textObject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, message.textObject.title).putExtra(Intent.EXTRA_TEXT, message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("thumbData", message.imageObject.thumbData);
        }
        activity.startActivity(intent);
    }
}
