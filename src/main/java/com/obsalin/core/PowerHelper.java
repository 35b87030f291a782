/*
 * Each public method ties one feature to a fixed request code and permission set, and all of them
 * share request. request checks those permissions on the activity held by
 * JsAdapterHelper.jsAdapter. adapterdict remembers which call's arguments are awaiting a grant, so
 * a repeat call with the same arguments after the result can tell a refusal from a first request.
 * Before Android 6 every check passes.
 */
package com.obsalin.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 运行时权限：已授权返回true；否则保存本次调用的参数，以对应的请求码申请权限并返回false，
 * 授权结果由JsAdapterHelper.onRequestPermissionsResult按请求码重新执行该功能
 */
public class PowerHelper {

    /**
     * Holds the jsondict of the call that is waiting for a permission result. It is null when no
     * request is pending.
     */
    public static Bundle adapterdict;

    public static boolean TakePhotos() {
        return request(1, Manifest.permission.CAMERA);
    }

    public static boolean RecordAudio() {
        return request(3, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean RecordVideo() {
        return request(4, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean MapSelectPoint() {
        return request(5, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean LocationListener() {
        return request(6, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean ReadWriteStorage() {
        // Android 13起不再有存储读写权限，应用自己的目录无需授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return request(7, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean MapMarkerPoint() {
        return request(9, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean QRcodeScan() {
        return request(11, Manifest.permission.CAMERA);
    }

    private static boolean request(int requestcode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        JsAdapterHelper adapter = JsAdapterHelper.jsAdapter;
        Activity activity = adapter.activity;
        ArrayList<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            // Only missing permissions are asked for. For RecordVideo with the camera already
            // granted, only RECORD_AUDIO is requested.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        // 授权结果回来后重新执行时仍未授权：用户已拒绝，不再反复申请
        if (adapter.jsondict == adapterdict) {
            adapterdict = null;
            AppConfig.Toast(activity, "没有获得所需的权限");
            // 网页的文件选择在等结果：拒绝时答以null，网页才能再选
            if (adapter.uploadmessages != null && "webview".equals(adapter.jsondict.getString("action"))) {
                adapter.uploadmessages.onReceiveValue(null);
                adapter.uploadmessages = null;
            }
            return false;
        }
        // Saving the bundle before requestPermissions is what lets the retry after the result be
        // recognized above.
        adapterdict = adapter.jsondict;
        activity.requestPermissions(denied.toArray(new String[denied.size()]), requestcode);
        return false;
    }
}
