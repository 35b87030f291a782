/*
 * Shares text and an image to Weibo. Share stops with a toast if the Weibo client is missing.
 * Otherwise it registers the SDK with the app key and return URL from AppConfig. It then starts a
 * worker thread that builds a message from title and desc, adds a thumbnail from imgurl, and sends
 * it. The three WbShareCallback methods only log the outcome.
 */
package com.obsalin.share;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.obsalin.core.AppConfig;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.net.HttpConnctionHelper;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 新浪微博
 */
public class WeiBoShare extends ShareHelper implements WbShareCallback {

    /**
     * Created anew on each Share call and then used from the worker thread.
     */
    private WbShareHandler shareHandler;

    public WeiBoShare(JsAdapterHelper jsAdapterHelper) {
        super(jsAdapterHelper);
    }

    @Override
    public void Share() {
        // 如果未安装微博客户端
        if (!WbSdk.isWbInstall(jsAdapter.activity)) {
            Toast.makeText(jsAdapter.activity, "微博客户端没有安装，请安装后在使用此功能", Toast.LENGTH_LONG).show();
            return;
        }
        // If installing the SDK fails, the error message is shown as a toast, but the share still
        // goes on below.
        try {
            AuthInfo authInfo = new AuthInfo(jsAdapter.activity, AppConfig.weibo_appkey, AppConfig.weibo_return_url, "all");

            // 初始化应用
            WbSdk.install(jsAdapter.activity, authInfo);
        }
        catch (Exception ex){
            Toast.makeText(jsAdapter.activity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        shareHandler = new WbShareHandler(jsAdapter.activity);
        shareHandler.registerApp();//初始化微博的分享到SDK
        //分享Runnable
        final Thread shareThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare gives this new thread a looper, which the Handler passed to
                // HttpConnctionHelper below needs; creating a Handler on a thread without one
                // throws.
                Looper.prepare();
                // 初始化微博的分享消息
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                //创建多媒体（文本）消息对象
                TextObject textObject = new TextObject();
                textObject.title = jsondict.getString("title");
                textObject.text = jsondict.getString("desc");
                weiboMessage.textObject=textObject;

                //创建多媒体（图片）消息对象
                ImageObject imageObject = new ImageObject();
                // conn.getimage() runs on the worker thread, so any blocking it does stays off the
                // UI thread.
                HttpConnctionHelper conn = new HttpConnctionHelper(jsondict.getString("imgurl"), new Handler());
                imageObject.setThumbImage(conn.getimage());
                weiboMessage.imageObject=imageObject;

                shareHandler.shareMessage(weiboMessage, true);
            }
        });
        shareThread.start();
    }

    /**
     * These callbacks only write to the log. Nothing is reported back to the web page.
     */
    @Override
    public void onWbShareSuccess() {
        // 分享成功
        Log.v("onWbShareSuccess", "onWbShareSuccess");
    }

    @Override
    public void onWbShareCancel() {
        // 取消分享
        Log.v("onWbShareCancel", "onWbShareCancel");
    }

    @Override
    public void onWbShareFail() {
        // 分享失败
        Log.v("onWbShareFail", "onWbShareFail");
    }
}
