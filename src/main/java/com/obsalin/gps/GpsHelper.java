/*
 * Checks only the GPS provider, not network location, and opens the location settings when GPS is
 * off.
 */
package com.obsalin.gps;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsHelper {

    public static boolean isopen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //应用不能自己打开GPS：未打开时转到位置设置界面，返回当前状态
    public static boolean opengps(Context context) {
        if (isopen(context)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets a context that is not an Activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // false means the settings screen was opened, so the caller must check again after the
        // user returns.
        return false;
    }
}
