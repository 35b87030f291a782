/*
 * Init loads storage paths and service strings into static fields and must run before anything
 * reads them. Both directories prefer external app storage and fall back to internal storage. The
 * other methods are independent helpers for display metrics, the package version and short toasts.
 */
package com.obsalin.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.obsalin.R;

import java.io.File;

/**
 * 应用配置：文件目录、首页地址以及各服务的参数（取自 res/values/strings.xml）
 */
public class AppConfig {

    public static String filepath, cachepath, apihost;
    public static String prikey, weibo_appkey, weibo_return_url, qq_appid, weixin_appid, startpage;
    public static int Open_Url = 23;

    public static void Init(Activity activity) {
        File files = activity.getExternalFilesDir(null), cache = activity.getExternalCacheDir();
        // getExternalFilesDir and getExternalCacheDir return null when shared storage is
        // unavailable, which is why each has a fallback.
        filepath = mkdirs(files != null ? files : activity.getFilesDir());
        cachepath = mkdirs(cache != null ? cache : activity.getCacheDir());
        startpage = activity.getString(R.string.startpage);
        prikey = activity.getString(R.string.prikey);
        weibo_appkey = activity.getString(R.string.weibo_appkey);
        weibo_return_url = activity.getString(R.string.weibo_return_url);
        qq_appid = activity.getString(R.string.qq_appid);
        weixin_appid = activity.getString(R.string.weixin_appid);
    }

    private static String mkdirs(File dir) {
        dir.mkdirs();
        // The trailing slash lets callers build file paths as cachepath + name.
        return dir.getAbsolutePath() + "/";
    }

    public static DisplayMetrics displayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static Bundle GetVersion(Activity activity) {
        Bundle bundle = new Bundle();
        // If the lookup fails, the bundle comes back empty, so callers reading versioncode get 0
        // and versionname gets null.
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            bundle.putString("versionname", info.versionName);
            bundle.putInt("versioncode", info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
