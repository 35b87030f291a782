/*
 * Holds the bridge helper and its parameter bundle for a share request. factory picks the concrete
 * share class from the request's action.
 */
package com.obsalin.share;

import android.os.Bundle;

import com.obsalin.core.JsAdapterHelper;

public class ShareHelper {
    JsAdapterHelper jsAdapter;
    Bundle jsondict;
    public ShareHelper(JsAdapterHelper _jsAdapter){
        jsAdapter = _jsAdapter;
        // The bundle reference is taken once here. If the helper later gets a new jsondict, this
        // field still points at the old bundle.
        jsondict = _jsAdapter.jsondict;
    }

    /**
     * Picks the share class from the "action" key. Any action other than Weibo's and QQ's is a
     * WeChat share, which WeiXinShare sends to the timeline.
     */
    static public ShareHelper factory(JsAdapterHelper _jsAdapter){
        // If "action" is missing, act is null, and a switch on a null String throws
        // NullPointerException.
        String act = _jsAdapter.jsondict.getString("action");
        switch (act){
            case "appweibo":
                return new WeiBoShare(_jsAdapter);
            case "appqq":
            case "appqzone":
                return new TententShare(_jsAdapter);
        }
        return new WeiXinShare(_jsAdapter);
    }


    /**
     * The base version does nothing, so calling Share on a plain ShareHelper sends nothing.
     */
    public void Share(){};
}
