/*
 * Tests the network, GPS, settings, HTTP request, signing, download, cache and upload jobs against
 * a local HttpServer that answers predictable bodies and logs every request into got. Each test
 * starts the app, sends a JSON call and awaits the named event. run clears the recorded callbacks
 * first so an older callback cannot satisfy the wait, and data pulls the JSON payload out of the
 * callback text. The static helpers body, data, run, media and answer are shared with FileJobsTest
 * through a static import.
 */
package com.obsalin.net;

import static com.obsalin.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.*;
import android.net.wifi.*;
import android.provider.*;

import com.obsalin.core.*;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {

    HttpServer server;
    String base;
    /**
     * Entries read "METHOD path body" in arrival order. The list is synchronized because server
     * threads add to it while the test thread reads it.
     */
    final List<String> got = Collections.synchronizedList(new ArrayList<>());

    /** Each path answers with itself 300 times (.json ones chunked); /empty with nothing; /upload with the size it got. */
    @Before
    public void serve() throws Exception {
        // Port 0 asks the system for a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), in = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
            byte[] out = path.equals("/empty") ? new byte[0] : path.equals("/upload") ? ("{'size':" + in.length() + "}").getBytes() : body(path);
            got.add(ex.getRequestMethod() + " " + path + " " + in);
            // In sendResponseHeaders, -1 means no body and 0 means chunked transfer. So /empty
            // answers with no content, .json paths stream chunked, and everything else sends a
            // fixed length.
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : path.endsWith(".json") ? 0 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static byte[] body(String path) {
        // For example, /null gives 5 × 300 = 1500 bytes, so tests can predict both the content and
        // the size of each response.
        return path.repeat(300).getBytes();
    }

    static JSONObject data(String url) throws Exception {
        // Keeps the text from the first '{' to the last '}', dropping whatever wraps the JSON in
        // the callback string. It throws if either brace is missing.
        return new JSONObject(url.substring(url.indexOf('{'), url.lastIndexOf('}') + 1));
    }

    static void clear() {
        // Clears the recorded callbacks while holding the list's own monitor.
        synchronized (urls) { urls.clear(); }
    }

    static JSONObject run(String json, String event) throws Exception {
        clear();
        call(json);
        return data(await(event));
    }

    static <T> T service(String name) {
        // Unchecked cast to whatever type the caller assigns, so a mismatch only shows up as a
        // ClassCastException at the call site.
        return (T) RuntimeEnvironment.getApplication().getSystemService(name);
    }

    static void jpeg(String path) throws Exception {
        // Parent folders are created first. The file always gets JPEG bytes at quality 90,
        // whatever its extension.
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** A 400x300 photo in the device's media store. */
    static Uri media(ContentResolver resolver) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "a.jpg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The _data column gives the file path behind the new row. The JPEG is written there so
        // anything reading the URI finds a real 400x300 image.
        try (Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null)) {
            cursor.moveToFirst();
            jpeg(cursor.getString(0));
        }
        return uri;
    }

    @Test
    public void netStateWifiAndOfflineSettings() throws Exception {
        Activity main = start();
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE));
        JSONObject on = run("{'adapter':'GetNetState'}", "onGetNetState");
        // The default shadow network is a connected mobile one. State and net are joined so one
        // assert checks both.
        assertEquals("1mobile", on.getInt("state") + on.getString("net"));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is set with surrounding quotes, as Android reports it, and the job must return
        // it without them.
        shadowOf(info).setSSID("\"Office\"");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) service(Context.WIFI_SERVICE)).setConnectionInfo(info);
        on = run("{'adapter':'WiFiChange'}", "onWiFiChange");
        assertEquals("Office 192.168.1.23", on.getString("ssid") + " " + on.getString("ip"));

        net.setActiveNetworkInfo(null);
        // With no active network the job reports state 0 and, because a message was passed, shows
        // it in a dialog.
        assertEquals(0, run("{'adapter':'GetNetState','message':'请连接网络'}", "onGetNetState").getInt("state"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请连接网络", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        // The positive button starts the wireless settings screen for result with request code 55,
        // joined to the action for one assert.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS + 55, settings.intent.getAction() + settings.requestCode);
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cleared before the result so the earlier offline onGetNetState cannot answer the await.
        // Even a cancelled return re-checks the network and now sees Wi-Fi.
        clear();
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        on = data(await("onGetNetState"));
        assertEquals("1wifi", on.getInt("state") + on.getString("net"));
    }

    @Test
    public void gpsAndSettingsScreens() throws Exception {
        Activity main = start();
        ShadowLocationManager gps = shadowOf((LocationManager) service(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(run("{'adapter':'GetGpsState'}", "onGetGpsState").getBoolean("state"));
        assertFalse(run("{'adapter':'OpenGps'}", "onOpenGps").getBoolean("state"));
        // OpenGps starts the location settings screen only while GPS is off. With GPS on, the
        // later assertNull shows nothing was started.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(run("{'adapter':'GetGpsState'}", "onGetGpsState").getBoolean("state"));
        assertTrue(run("{'adapter':'OpenGps'}", "onOpenGps").getBoolean("state"));
        assertNull(shadowOf(main).getNextStartedActivity());
        call("{'adapter':'SysSetting','action':'wifi_settings'}");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        call("{'adapter':'SysSetting'}");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void requestGetAndPost() throws Exception {
        start();
        assertEquals(new String(body("/null")), run("{'adapter':'Request','url':'" + base + "/null'}", "onRequest").getString("data"));
        run("{'adapter':'Request','url':'" + base + "/form','post':1,'name':'张三','age':5}", "onRequest");
        // got.get(1) is the POST that follows the GET of /null. substring(11) drops "POST /form "
        // (11 chars), leaving the form body, and sorting removes any dependence on field order.
        String[] pairs = URLDecoder.decode(got.get(1).substring(11), "UTF-8").split("&");
        Arrays.sort(pairs);
        assertEquals("[age=5, name=张三]", Arrays.toString(pairs));
    }

    @Test
    public void webPingOnlyWhenSiteGivesNothing() throws Exception {
        start();
        call("{'adapter':'WebPing','url':'" + base + "/ping'}");
        // Waits up to 500 × 20 ms = 10 s for the ping to reach the server, then 300 ms more plus
        // idle, so a late callback would be recorded before the empty check.
        for (int i = 0; i < 500 && got.isEmpty(); i++) Thread.sleep(20);
        Thread.sleep(300);
        idle();
        assertEquals("[]", callbacks().toString());
        // A site that answers with no body does produce onWebPing.
        run("{'adapter':'WebPing','url':'" + base + "/empty'}", "onWebPing");
    }

    @Test
    public void md5Sign() throws Exception {
        start();
        // MD5 of "a=1&b=2&c=x y&prikey=" (the app's prikey is empty)
        assertEquals("b134edf3ab9de7ef53ab057ab8fc6d18",
                run("{'adapter':'Md5Sign','b':'2','a':'1','c':'x y'}", "onMd5Sign").getString("sign"));
    }

    @Test
    public void downloadsCachesAndSoftUpdate() throws Exception {
        Activity main = start();
        for (String job : new String[]{"DownFile", "DownloadApk"}) {
            String file = "/" + job + ".bin", url = base + file;
            String path = run("{'adapter':'" + job + "','url':'" + url + "'}", "onStart").getString("path");
            // The cache name is the MD5 of the URL plus its extension. /DownFile.bin is 13 chars,
            // so the expected downsize is 13 × 300 = 3900 bytes.
            assertEquals(AppConfig.cachepath + EncryptHelper.Md5(url) + ".bin", path);
            assertEquals(body(file).length, data(await("onProgress")).getInt("downsize"));
            await("onComplete");
            assertArrayEquals(body(file), Files.readAllBytes(new File(path).toPath()));
        }
        String plain = base + "/plain";
        // With no extension in the URL, no suffix is added to the cache name.
        assertEquals(AppConfig.cachepath + EncryptHelper.Md5(plain), run("{'adapter':'DownloadApk','url':'" + plain + "'}", "onStart").getString("path"));
        await("onComplete");
        // A URL on port 1, where the test server does not listen, must end in onError.
        run("{'adapter':'DownloadApk','url':'http://127.0.0.1:1/a.bin'}", "onError");
        // The .json path is served chunked, so this checks that a response without a length is
        // saved whole under the given filename.
        run("{'adapter':'DataCache','url':'" + base + "/list.json','filename':'list.txt'}", "onComplete");
        assertArrayEquals(body("/list.json"), Files.readAllBytes(new File(AppConfig.cachepath + "list.txt").toPath()));
        assertEquals(new String(body("/list.json")), run("{'adapter':'ReadDataCache','filename':'list.txt','type':1}", "onReadDataCache").getString("data"));

        new File(AppConfig.filepath + "v.mp4").createNewFile();
        // The await fragment is the quoted key ch, and the value comes back as the string true or
        // false. v.mp4 exists in filepath and no.mp4 does not.
        assertEquals("true", run("{'adapter':'isCache','filename':'v.mp4'}", "\"ch\"").getString("ch"));
        assertEquals("false", run("{'adapter':'isCache','filename':'no.mp4'}", "\"ch\"").getString("ch"));

        run("{'adapter':'ClearCache'}", "onClearCache");
        assertEquals(0, new File(AppConfig.cachepath).list().length);
        File temp = new File(main.getCacheDir(), "t.tmp");
        temp.createNewFile();
        // CleanCache targets the activity's own cache directory, which is separate from
        // AppConfig.cachepath emptied just above.
        call("{'adapter':'CleanCache'}");
        assertFalse(temp.exists());

        run("{'adapter':'SoftUpdate','url':'" + base + "/app.apk'}", "onComplete");
        Intent install = null;
        // The install screen starts only after the download finishes in the background, so the
        // next started activity is polled for up to 10 s.
        for (int i = 0; i < 500 && install == null; i++, Thread.sleep(20)) install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(body("/app.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    /** Answers the screen the page opened, once its picture ("": the camera's output) is written. */
    static ShadowActivity.IntentForResult answer(Activity main, String picture, Intent result) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // EXTRA_OUTPUT is used only when picture is empty, standing for where the camera would
        // write. A null picture writes nothing, for screens whose result intent carries the URI
        // instead.
        Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (picture != null) jpeg(picture.isEmpty() ? out.getPath() : picture);
        // Cleared before the result so the awaits that follow only see callbacks the result
        // triggers.
        clear();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        return started;
    }

    JSONObject upload(Activity main, String call, String picture, Intent result) throws Exception {
        call(call);
        answer(main, picture, result);
        // Calls without "upload" in their JSON are expected to fail, so only onError is awaited.
        // Otherwise onStart, onProgress and onComplete are awaited in that order, and the server's
        // size answer is returned.
        if (!call.contains("upload")) return data(await("onError"));
        await("onStart");
        await("onProgress");
        return data(await("onComplete"));
    }

    @Test
    public void upFileFromFileGalleryAndCamera() throws Exception {
        Activity main = start();
        File doc = new File(AppConfig.filepath + "doc.txt");
        Files.write(doc.toPath(), "hello upload".getBytes());
        String up = "{'adapter':'UpFile','url':'" + base + "/upload','action':";
        // Indexes in got follow request order: 0 is the file, 1 the gallery image, 2 the camera
        // photo and 3 the png.
        assertTrue(upload(main, up + "'file'}", null, new Intent().setData(Uri.fromFile(doc))).getInt("size") > 0);
        assertTrue(got.get(0).contains("hello upload"));
        upload(main, up + "'gallery'}", null, new Intent().setData(media(main.getContentResolver())));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        upload(main, up + "'takephoto'}", "", null);
        // Gallery and camera images are both sent under the name thumbnail.jpg.
        assertTrue(got.get(1).contains("filename=\"thumbnail.jpg\"") && got.get(2).contains("filename=\"thumbnail.jpg\""));
        File png = new File(AppConfig.filepath + "p.png");
        jpeg(png.getPath());
        upload(main, up + "'gallery'}", null, new Intent().setData(Uri.fromFile(png)));
        // p.png holds JPEG bytes from jpeg(), yet the sent part must contain the PNG signature, so
        // the image goes out as PNG according to its extension.
        assertTrue(got.get(3).contains("filename=\"thumbnail.png\"") && got.get(3).contains("\u0089PNG"));
        String error = upload(main, "{'adapter':'UpFile','action':'file'}", null, new Intent().setData(Uri.fromFile(doc))).getString("error");
        assertTrue(error.contains("文件上传服务器端接口数据地址没有设置"));
        // Removing the active network makes the next upload report the network error instead of
        // contacting the server.
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        error = upload(main, "{'adapter':'UpFile','action':'file','url':'" + base + "/up'}", null, new Intent().setData(Uri.fromFile(doc))).getString("error");
        assertTrue(error.contains("网络不可用"));
    }
}
