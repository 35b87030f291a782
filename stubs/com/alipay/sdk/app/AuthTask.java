// Stand-in for the Alipay SDK's AuthTask, not the real one. Sign-in is not rebuilt and there is no Alipay
// here: every request answers not signed in.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /**
     * authInfo is ignored and no Alipay page is shown.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "未登录");
        return result;
    }
}
