/*
 * Shares a link to QQ or Qzone through the Tencent SDK, using action, title, desc, url and imgurl
 * from the inherited jsondict. "appqzone" sends a Qzone share with the image URL wrapped in a
 * one-item list. "appqq" sends a QQ share with the image URL as a plain string. Any other action
 * sends nothing.
 */
package com.obsalin.share;

import android.os.Bundle;

import com.obsalin.core.AppConfig;
import com.obsalin.core.JsAdapterHelper;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 腾腾
 */
public class TententShare extends ShareHelper {

    public TententShare(JsAdapterHelper jsAdapterHelper) {
        super(jsAdapterHelper);

    }

    @Override
    public void Share() {

        //QQ
        Bundle bundle = new Bundle();
        // A new Tencent instance is created with AppConfig.qq_appid on each call, before the
        // action is checked.
        Tencent mTencent = Tencent.createInstance(AppConfig.qq_appid, jsAdapter.activity);
        String action = jsondict.getString("action");
        // action must not be null, because a switch on a null String throws NullPointerException.
        switch (action) {
            case "appqzone":
                // Both targets use the same req_type value 1. They differ only in how imageUrl is
                // stored.
                bundle.putInt("req_type", 1);
                bundle.putString("title", jsondict.getString("title"));
                bundle.putString("summary", jsondict.getString("desc"));
                bundle.putString("targetUrl", jsondict.getString("url"));
                // Qzone takes imageUrl as a list of strings, here holding the one imgurl value.
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(jsondict.getString("imgurl"));
                bundle.putStringArrayList("imageUrl", imageUrls);
                // No listener is passed, so the share result is never reported back.
                mTencent.shareToQzone(jsAdapter.activity, bundle, null);
                break;
            case "appqq":
                bundle.putInt("req_type", 1);
                bundle.putString("title", jsondict.getString("title"));
                bundle.putString("summary", jsondict.getString("desc"));
                bundle.putString("targetUrl", jsondict.getString("url"));
                bundle.putString("imageUrl", jsondict.getString("imgurl"));
                mTencent.shareToQQ(jsAdapter.activity, bundle, null);
                break;
        }

    }
}
