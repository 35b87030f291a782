/*
 * Resolves the page's action name to a Settings constant through reflection and starts that
 * screen. An unknown name throws NoSuchFieldException to the caller.
 */
package com.obsalin.core;

import android.content.Intent;
import android.provider.Settings;

//打开系统设置界面：action为Settings中ACTION_之后的名字，如 wifi_settings、location_source_settings，缺省为设置首页
public class SysSettingHelper {

    public SysSettingHelper(JsAdapterHelper jsAdapter) throws Exception {
        // Upper-casing maps wifi_settings to the field ACTION_WIFI_SETTINGS.
        String name = jsAdapter.jsondict.getString("action", "settings").toUpperCase();
        String action = (String) Settings.class.getField("ACTION_" + name).get(null);
        jsAdapter.activity.startActivity(new Intent(action));
    }
}
