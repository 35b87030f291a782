/*
 * Picks a login implementation from the "action" string in the adapter's JSON dictionary and gives
 * each helper the same adapter. Subclasses override login and getUserInfo.
 */
package com.obsalin.login;

import android.os.Bundle;

import com.obsalin.core.JsAdapterHelper;

public class LoginHelper {
    JsAdapterHelper jsAdapter;
    public LoginHelper(JsAdapterHelper _jsAdapter){
        jsAdapter = _jsAdapter;
    }

    static public LoginHelper factory(JsAdapterHelper _jsAdapter){
        String act = _jsAdapter.jsondict.getString("action");
        switch (act){
            case "appqq":
                return new QQLogin(_jsAdapter);
            case "appalipay":
                return new AliPayLogin(_jsAdapter);
            case "appweibo":
                return new WeiBoLogin(_jsAdapter);
            case "appweixin":
                return new WeiXinLogin(_jsAdapter);
        }
        // Any action other than the four listed values gets this base helper, whose two methods do
        // nothing.
        return new LoginHelper(_jsAdapter);
    }


    public void login(){};
    public void getUserInfo(Bundle data){};
}
