/*
 * Shares a web page link to WeChat. Share creates an IWXAPI for AppConfig.weixin_appid. Only if
 * registerApp succeeds does it start a worker thread. That thread builds a page message from url,
 * title and desc, adds a thumbnail downloaded from imgurl, picks the scene from action and sends
 * the request. After sendReq returns, it reports completion to the page through
 * RssAppShareCallBack.
 */
package com.obsalin.share;

import android.os.Handler;
import android.os.Looper;

import com.obsalin.core.AppConfig;
import com.obsalin.core.EncryptHelper;
import com.obsalin.core.GraphicHelper;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.RssBundle;
import com.obsalin.net.HttpConnctionHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WeiXinShare extends ShareHelper {

    public WeiXinShare(JsAdapterHelper jsAdapterHelper) {
        super(jsAdapterHelper);

    }

    @Override
    public void Share() {
        String appId = AppConfig.weixin_appid;
        final IWXAPI api = WXAPIFactory.createWXAPI(jsAdapter.activity, appId);
        // 将该app注册到微信
        if (api.registerApp(appId)) {
            final Thread sharethread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The new thread needs a looper before the Handler for HttpConnctionHelper is
                    // created below; without one that constructor throws.
                    Looper.prepare();
                    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = jsondict.getString("url");
                    WXMediaMessage msg = new WXMediaMessage(webpage);

                    msg.title =  jsondict.getString("title");

                    msg.description = jsondict.getString("desc");

                    // 下载缩略图
                    HttpConnctionHelper conn = new HttpConnctionHelper(jsondict.getString("imgurl"), new Handler());
                    // The downloaded image goes through GraphicHelper.Scale with 300 before it is
                    // set as the thumbnail.
                    msg.setThumbImage(GraphicHelper.Scale(conn.getimage(), 300));

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // transaction字段用于唯一标识一个请求
                    req.transaction = EncryptHelper.Md5("" + Math.random());

                    req.message = msg;
                    // 调用api接口发送数据到微信
                    String action = jsondict.getString("action");
                    // Only "appwxsession" and "appwxfavorite" are matched, and any other action
                    // shares to the timeline. A null action throws NullPointerException.
                    switch (action) {
                        case "appwxsession":
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            break;
                        case "appwxfavorite":
                            req.scene = SendMessageToWX.Req.WXSceneFavorite;
                            break;
                        default:
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            break;
                    }
                    api.sendReq(req);
                    // Completion is reported as soon as sendReq returns, whatever WeChat does with
                    // the request afterwards. The callback runs on this worker thread.
                    jsAdapter.RssAppShareCallBack(new RssBundle().onComplete().getBundle());
                }
            });
            sharethread.start();
        }

    }
}
