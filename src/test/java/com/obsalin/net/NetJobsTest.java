package com.obsalin.net;

import static com.obsalin.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.obsalin.core.AppConfig;
import com.obsalin.core.EncryptHelper;
import com.obsalin.core.ObsaLinActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {

    HttpServer server;
    String base;
    final List<String> got = new ArrayList<>();

    /** Each path answers with the path repeated 300 times; /empty answers nothing; /upload answers the size it got. */
    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), in = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
            byte[] out = path.equals("/empty") ? new byte[0] : path.equals("/upload") ? ("{'size':" + in.length() + "}").getBytes() : body(path);
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
            synchronized (got) { got.add(ex.getRequestMethod() + " " + path + " " + in); }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static byte[] body(String path) {
        return path.repeat(300).getBytes();
    }

    static JSONObject data(String url) throws Exception {
        return new JSONObject(url.substring(url.indexOf('{'), url.lastIndexOf('}') + 1));
    }

    static void clear() {
        synchronized (urls) { urls.clear(); }
    }

    static JSONObject run(String json, String event) throws Exception {
        clear();
        call(json);
        return data(await(event));
    }

    static <T> T service(String name) {
        return (T) RuntimeEnvironment.getApplication().getSystemService(name);
    }

    @Test
    public void netStateWifiAndOfflineSettings() throws Exception {
        ObsaLinActivity main = start();
        assertEquals(1, run("{'adapter':'GetNetState'}", "onGetNetState").getInt("state"));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"Office\"");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) service(Context.WIFI_SERVICE)).setConnectionInfo(info);
        JSONObject wifi = run("{'adapter':'WiFiChange'}", "onWiFiChange");
        assertEquals("Office", wifi.getString("ssid"));
        assertEquals("192.168.1.23", wifi.getString("ip"));

        ShadowConnectivityManager net = shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE));
        net.setActiveNetworkInfo(null);
        JSONObject off = run("{'adapter':'GetNetState','message':'请连接网络'}", "onGetNetState");
        assertEquals(0, off.getInt("state"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请连接网络", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(55, settings.requestCode);
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        clear();
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        JSONObject back = data(await("onGetNetState"));
        assertEquals(1, back.getInt("state"));
        assertEquals("wifi", back.getString("net"));
    }

    @Test
    public void gpsStateAndOpen() throws Exception {
        ObsaLinActivity main = start();
        ShadowLocationManager gps = shadowOf((LocationManager) service(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(run("{'adapter':'GetGpsState'}", "onGetGpsState").getBoolean("state"));
        assertFalse(run("{'adapter':'OpenGps'}", "onOpenGps").getBoolean("state"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(run("{'adapter':'GetGpsState'}", "onGetGpsState").getBoolean("state"));
        assertTrue(run("{'adapter':'OpenGps'}", "onOpenGps").getBoolean("state"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void requestGetAndPost() throws Exception {
        start();
        assertEquals(new String(body("/ping")), run("{'adapter':'Request','url':'" + base + "/ping'}", "onRequest").getString("data"));
        run("{'adapter':'Request','url':'" + base + "/form','post':1,'name':'张三','age':5}", "onRequest");
        String form = got.get(got.size() - 1);
        assertTrue(form, form.startsWith("POST /form "));
        List<String> pairs = new ArrayList<>(List.of(URLDecoder.decode(form.substring(11), "UTF-8").split("&")));
        pairs.sort(null);
        assertEquals("[age=5, name=张三]", pairs.toString());
    }

    @Test
    public void webPingOnlyWhenSiteGivesNothing() throws Exception {
        start();
        call("{'adapter':'WebPing','url':'" + base + "/ping'}");
        for (int i = 0; i < 500 && got.isEmpty(); i++) Thread.sleep(20);
        Thread.sleep(300);
        idle();
        assertTrue(callbacks().toString(), callbacks().isEmpty());
        run("{'adapter':'WebPing','url':'" + base + "/empty'}", "onWebPing");
    }

    @Test
    public void md5Sign() throws Exception {
        start();
        String sign = run("{'adapter':'Md5Sign','b':'2','a':'1','c':'x y'}", "onMd5Sign").getString("sign");
        assertEquals(EncryptHelper.Md5("a=1&b=2&c=x y&prikey=" + AppConfig.prikey), sign);
        assertEquals("e80b5017098950fc58aad83c8c14978e", EncryptHelper.Md5("abcdef"));
    }

    @Test
    public void downloadsCachesAndClear() throws Exception {
        ObsaLinActivity main = start();
        for (String job : new String[]{"DownFile", "DownloadApk"}) {
            String url = base + "/files/" + job + ".bin";
            String path = run("{'adapter':'" + job + "','url':'" + url + "'}", "onStart").getString("path");
            assertEquals(AppConfig.cachepath + EncryptHelper.Md5(url) + ".bin", path);
            await("onProgress");
            await("onComplete");
            assertArrayEquals(body("/files/" + job + ".bin"), Files.readAllBytes(new File(path).toPath()));
        }
        run("{'adapter':'DataCache','url':'" + base + "/list.json','filename':'list.txt'}", "onComplete");
        assertArrayEquals(body("/list.json"), Files.readAllBytes(new File(AppConfig.cachepath + "list.txt").toPath()));
        assertEquals(new String(body("/list.json")), run("{'adapter':'ReadDataCache','filename':'list.txt','type':1}", "onReadDataCache").getString("data"));

        new FileOutputStream(AppConfig.filepath + "video.mp4").close();
        assertEquals("true", run("{'adapter':'isCache','filename':'video.mp4'}", "\"ch\"").getString("ch"));
        assertEquals("false", run("{'adapter':'isCache','filename':'none.mp4'}", "\"ch\"").getString("ch"));

        run("{'adapter':'ClearCache'}", "onClearCache");
        assertEquals(0, new File(AppConfig.cachepath).list().length);
        File temp = new File(main.getCacheDir(), "t.tmp");
        temp.createNewFile();
        call("{'adapter':'CleanCache'}");
        assertFalse(temp.exists());
    }

    @Test
    public void softUpdateStartsInstaller() throws Exception {
        ObsaLinActivity main = start();
        run("{'adapter':'SoftUpdate','url':'" + base + "/app.apk'}", "onComplete");
        Intent install = null;
        for (int i = 0; i < 500 && install == null; i++, Thread.sleep(20)) install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(body("/app.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    static File jpeg(String path) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return new File(path);
    }

    /** Picks or shoots the file for the upload that the page asked for, and returns what the server answered. */
    JSONObject upload(ObsaLinActivity main, String call, Intent result) throws Exception {
        clear();
        call(call);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) jpeg(output.getPath());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        if (call.contains("upload")) {
            assertTrue(data(await("onStart")).getInt("size") > 0);
            await("onProgress");
        }
        return data(await(call.contains("upload") ? "onComplete" : "onError"));
    }

    @Test
    public void upFileFromFileGalleryAndCamera() throws Exception {
        ObsaLinActivity main = start();
        File doc = new File(AppConfig.filepath + "doc.txt");
        Files.write(doc.toPath(), "hello upload".getBytes());
        String up = "{'adapter':'UpFile','url':'" + base + "/upload','action':";
        assertTrue(upload(main, up + "'file'}", new Intent().setData(Uri.fromFile(doc))).getInt("size") > 0);
        assertTrue(got.get(got.size() - 1).contains("hello upload"));

        Uri image = Uri.parse("content://media/external/images/media/7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(List.of(MediaStore.MediaColumns.DATA));
        row.setResults(new Object[][]{{jpeg(AppConfig.filepath + "g.jpg").getPath()}});
        shadowOf(main.getContentResolver()).setCursor(image, row);
        upload(main, up + "'gallery'}", new Intent().setData(image));
        assertTrue(got.get(got.size() - 1).contains("filename=\"thumbnail.jpg\""));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        got.clear();
        upload(main, up + "'takephoto'}", null);
        assertTrue(got.get(0).contains("filename=\"thumbnail.jpg\""));

        JSONObject error = upload(main, "{'adapter':'UpFile','action':'file'}", new Intent().setData(Uri.fromFile(doc)));
        assertTrue(error.getString("error").contains("文件上传服务器端接口数据地址没有设置"));
    }

    @Test
    public void sysSetting() throws Exception {
        ObsaLinActivity main = start();
        call("{'adapter':'SysSetting','action':'wifi_settings'}");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        call("{'adapter':'SysSetting'}");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
