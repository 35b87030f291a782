/*
 * Checks the pay, login and share adapters. Each test sends a JSON call through Harness, then
 * inspects what the app produced: a started activity, a URL loaded into a pay web view, the
 * request left in WXAPIFactory.lastReq, a toast, or the RssPay, RssLogin or RssShare callback. The
 * PayView shadow records the web view that last received a client, so link can replay an in-page
 * navigation through that client. Installed apps are faked with install or with resolve info in
 * the shadow package manager, and their results are fed back with receiveResult.
 */
package com.obsalin.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsalin.Harness;
import com.obsalin.R;
import com.obsalin.core.ObsaLinActivity;
import com.obsalin.webview.RssWebView;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayLoginShareTest.PayView.class)
public class PayLoginShareTest {

    /** Also keeps the web view that last got a client, as the pay pages are built in code. */
    @Implements(WebView.class)
    public static class PayView extends Harness.RecordingWebView {
        /**
         * This is static, so it persists across tests until another web view sets a client. Tests
         * read it right after the call that creates one.
         */
        static PayView last;

        @Implementation
        protected void setWebViewClient(WebViewClient client) {
            // Remembers this view, then lets the recording parent keep the client as usual.
            last = this;
            super.setWebViewClient(client);
        }
    }

    ObsaLinActivity activity;

    @Before
    public void setUp() {
        activity = Harness.start();
        // Reset because lastReq is static; without this, a request left from an earlier test could
        // satisfy the assertions.
        WXAPIFactory.lastReq = null;
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Makes the package visible to the app's installed-app checks. Only the package names are
        // filled in.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    IntentForResult started(int requestCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // If nothing was started, started is null and this line throws instead of failing the
        // assert.
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    void link(String url) {
        // Replays a navigation to url through the last pay client, as if the page had followed a
        // link. A fresh RssWebView is passed as the view argument.
        PayView.last.getWebViewClient().shouldOverrideUrlLoading(new RssWebView(activity), url);
    }

    @Test
    public void aliPay() {
        Harness.call("{\"adapter\":\"AliPay\",\"url\":\"http://127.0.0.1/pay\"}");
        assertTrue(Harness.urls.contains("http://127.0.0.1/pay"));
        link("alipays://platformapi/startapp");
        // When no app resolves the alipays link, the job opens AliPayWebView for result with
        // request code 56.
        IntentForResult pay = started(56);
        assertEquals(AliPayWebView.class.getName(), pay.intent.getComponent().getClassName());

        AliPayWebView screen = Robolectric.buildActivity(AliPayWebView.class, pay.intent).setup().get();
        // Building the screen from the started intent makes it load the original pay URL in its
        // own web view.
        assertEquals("http://127.0.0.1/pay", PayView.last.getLastLoadedUrl());
        View back = screen.findViewById(R.id.paywebviewback);
        WebView page = screen.findViewById(R.id.rsseasywebview);
        PayView.last.setCanGoBack(true);
        // When the page can go back after a load, the back view is hidden.
        PayView.last.getWebViewClient().onPageFinished(page, "http://127.0.0.1/pay2");
        Harness.idle();
        assertEquals(View.GONE, back.getVisibility());
        PayView.last.setCanGoBack(false);
        // When the page cannot go back, the back view is shown, and clicking it finishes the
        // screen.
        PayView.last.getWebViewClient().onPageFinished(page, "http://127.0.0.1/pay");
        Harness.idle();
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(screen.isFinishing());

        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("status", "ok"));
        // The status extra from the result is passed into the RssPay callback as JSON.
        assertTrue(Harness.await("\"status\":\"ok\"").startsWith("javascript:RssAppCallBackFactory(RssPay,{"));

        // Alipay installed: the link goes to it
        Harness.call("{\"adapter\":\"AliPay\",\"url\":\"http://127.0.0.1/pay\"}");
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.eg.android.AlipayGphone";
        info.activityInfo.name = "PayActivity";
        // Resolve info for the alipays intent lets the link go to that activity. The request code
        // is still 56, and the intent carries the same URI.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(app, info);
        link("alipays://platformapi/startapp");
        assertEquals(app.getData(), started(56).intent.getData());

        // No "url": the app loads null, and the page's callbacks are still read
        Harness.call("{\"adapter\":\"AliPay\"}");
        assertTrue(Harness.urls.contains(null));
        assertFalse(Harness.callbacks().isEmpty());
    }

    @Test
    public void aliApp() {
        Harness.call("{\"adapter\":\"AliApp\",\"paydata\":\"app_id=1&sign=s\"}");
        // The paydata string alone is enough for the job to answer with an onPay callback through
        // RssPay.
        assertTrue(Harness.await("onPay").startsWith("javascript:RssAppCallBackFactory(RssPay,"));
    }

    @Test
    public void weiXinApp() {
        Harness.call("{\"adapter\":\"WeiXinApp\",\"appid\":\"wx1\",\"mch_id\":\"m2\",\"prepay_id\":\"p3\","
                + "\"nonce_str\":\"n4\",\"timestamp\":\"1500\",\"sign\":\"s6\"}");
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        // Each JSON field lands in its PayReq field. packageValue is Sign=WXPay even though the
        // call sends no such field.
        assertEquals(Arrays.asList("wx1", "m2", "p3", "Sign=WXPay", "n4", "1500", "s6"), Arrays.asList(
                req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
    }

    @Test
    public void weiXinPay() {
        String call = "{\"adapter\":\"WeiXinPay\",\"url\":\"http://127.0.0.1/wx\",\"referer\":\"http://127.0.0.1/shop\"}";
        Harness.call(call);
        // Without com.tencent.mm installed, the job only shows a toast and loads nothing.
        assertEquals("支付失败，微信没有安装！", ShadowToast.getTextOfLatestToast());
        assertFalse(Harness.urls.contains("http://127.0.0.1/wx"));
        install("com.tencent.mm");
        Harness.call(call);
        assertEquals("http://127.0.0.1/wx", PayView.last.getLastLoadedUrl());
        // The referer from the call is sent as an extra HTTP header with the load.
        assertEquals("http://127.0.0.1/shop", PayView.last.getLastAdditionalHttpHeaders().get("referer"));
        link("weixin://wap/pay?prepayid=p3");
        assertEquals("weixin://wap/pay?prepayid=p3", started(56).intent.getDataString());
        // Plain http links return false, so the web view loads them itself.
        assertFalse(PayView.last.getWebViewClient().shouldOverrideUrlLoading(new RssWebView(activity), "http://127.0.0.1/next"));
    }

    @Test
    public void loginWeiBo() {
        Harness.call("{\"adapter\":\"Login\",\"action\":\"appweibo\"}");
        assertEquals("微博客户端没有安装，请安装后在使用此功能", ShadowToast.getTextOfLatestToast());
        // Without com.sina.weibo installed, the job shows a toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        install("com.sina.weibo");
        Harness.call("{\"adapter\":\"Login\",\"action\":\"appweibo\"}");
        Intent sso = started(32973).intent;
        // The uid and userName extras in the result are mapped to openid and nickname in the
        // onComplete callback.
        shadowOf(activity).receiveResult(sso, Activity.RESULT_OK, new Intent().putExtra("uid", "u7").putExtra("userName", "小明"));
        String done = Harness.await("onComplete");
        assertTrue(done.startsWith("javascript:RssAppCallBackFactory(RssLogin,"));
        assertTrue(done.contains("\"openid\":\"u7\"") && done.contains("\"nickname\":\"小明\""));
        // A result intent without those extras ends in onCancel instead.
        shadowOf(activity).receiveResult(sso, Activity.RESULT_OK, new Intent());
        Harness.await("onCancel");
    }

    @Test
    public void loginOthers() {
        Harness.call("{\"adapter\":\"Login\",\"action\":\"appqq\"}");
        Intent qq = started(11101).intent;
        shadowOf(activity).receiveResult(qq, Activity.RESULT_OK, new Intent().putExtra("openid", "q8").putExtra("nickname", "阿强"));
        // Awaited by the openid fragment, since the callback text carries both the event name and
        // the data.
        String done = Harness.await("\"openid\":\"q8\"");
        assertTrue(done.startsWith("javascript:RssAppCallBackFactory(RssLogin,"));
        assertTrue(done.contains("onComplete") && done.contains("\"nickname\":\"阿强\""));
        shadowOf(activity).receiveResult(qq, Activity.RESULT_CANCELED, null);
        Harness.await("onCancel");

        // urls is cleared between logins so each await sees only the new callback.
        Harness.urls.clear();
        Harness.call("{\"adapter\":\"Login\",\"action\":\"appalipay\",\"authinfo\":\"app_id=1\"}");
        // The appalipay login ends in onCancel here, still through RssLogin.
        assertTrue(Harness.await("onCancel").startsWith("javascript:RssAppCallBackFactory(RssLogin,"));

        Harness.urls.clear();
        Harness.call("{\"adapter\":\"Login\",\"action\":\"appweixin\"}");
        // The WeiXin login sends a SendAuth request with scope snsapi_userinfo and then reports
        // onCancel.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastReq).scope);
        assertTrue(Harness.await("onCancel").startsWith("javascript:RssAppCallBackFactory(RssLogin,"));

        Harness.urls.clear();
        // Pending started activities are dropped so the null check below only covers the unknown
        // action.
        shadowOf(activity).clearNextStartedActivities();
        Harness.call("{\"adapter\":\"Login\",\"action\":\"appnone\"}");
        assertTrue(Harness.callbacks().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void share() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x20 PNG made with ImageIO and served by a local server as the share thumbnail.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/t.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        String img = "http://127.0.0.1:" + server.getAddress().getPort() + "/t.png";
        String page = "\"title\":\"标题\",\"desc\":\"简介\",\"url\":\"http://127.0.0.1/a\",\"imgurl\":\"" + img + "\"}";
        // The finally stops the server even if the await fails. Because it stops after onComplete,
        // the thumbnail must be fetched before completion.
        try {
            install("com.tencent.mm");
            Harness.call("{\"adapter\":\"Share\",\"action\":\"appwxsession\"," + page);
            assertTrue(Harness.await("onComplete").startsWith("javascript:RssAppCallBackFactory(RssShare,"));
        } finally {
            server.stop(0);
        }
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("标题", req.message.title);
        assertEquals("http://127.0.0.1/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A non-empty thumbData shows the served PNG was downloaded and attached to the message.
        assertTrue(req.message.thumbData.length > 0);

        Harness.call("{\"adapter\":\"Share\",\"action\":\"appweibo\"," + page);
        // com.sina.weibo is not installed in this test, so sharing there only shows the toast.
        assertEquals("微博客户端没有安装，请安装后在使用此功能", ShadowToast.getTextOfLatestToast());

        Harness.call("{\"adapter\":\"Share\",\"action\":\"appqq\"," + page);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        // The QQ share is a plain intent to com.tencent.mobileqq carrying title, summary and
        // imageUrl extras taken from the call.
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(Arrays.asList("标题", "简介", img), Arrays.asList(
                qq.getStringExtra("title"), qq.getStringExtra("summary"), qq.getStringExtra("imageUrl")));
        Harness.call("{\"adapter\":\"Share\",\"action\":\"appqzone\"," + page);
        Intent qzone = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/a", qzone.getStringExtra("targetUrl"));
        // The qzone share sends the page URL as targetUrl and the image as a one-element list.
        assertEquals(Arrays.asList(img), qzone.getStringArrayListExtra("imageUrl"));
    }
}
