/*
 * Reads connectivity and Wi-Fi state from system services. When offline, the Activity overload of
 * isNetworkConnected shows a dialog and returns false right away. The dialog's settings button
 * opens wireless settings with request code 55, so onActivityResult can check again. GetNetType
 * reports none, wifi or mobile, and counts every type that is not Wi-Fi as mobile.
 */
package com.obsalin.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

public class NetHelper {

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // An active network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    //没有网络时提示，可打开网络设置，返回后(55)重新检测
    public static boolean isNetworkConnected(final Activity activity, String message) {
        if (isNetworkConnected(activity)) {
            return true;
        }
        // A null message falls back to the default prompt. Cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message == null ? "网络不可用，是否打开网络设置？" : message)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 55);
                    }
                })
                .setNegativeButton("取消", null).create().show();
        return false;
    }

    public static String GetNetType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static Bundle getWifi(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        int ip = info.getIpAddress();
        Bundle bundle = new Bundle();
        bundle.putInt("state", manager.isWifiEnabled() ? 1 : 0);
        // getSSID wraps a UTF-8 name in double quotes, and those quotes are stripped here.
        bundle.putString("ssid", info.getSSID().replace("\"", ""));
        bundle.putString("bssid", info.getBSSID());
        // getIpAddress packs IPv4 lowest byte first, so 0x0100A8C0 becomes 192.168.0.1. & 0xff
        // discards the sign bits that >> 24 copies in, and 0 prints as 0.0.0.0.
        bundle.putString("ip", (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff));
        // rssi is in dBm and speed is in Mbps.
        bundle.putInt("rssi", info.getRssi());
        bundle.putInt("speed", info.getLinkSpeed());
        return bundle;
    }
}
