/*
 * Connects a WebView page to native Android features. The page calls factory with a JSON string;
 * factory parses it into the shared jsondict bundle and uses reflection to call the public
 * no-argument method named by the string's "adapter" key. Each handler reads its arguments from
 * jsondict and does the native work: dialogs, camera, gallery, network, maps, payment, media or
 * push. It answers by filling a Bundle that getJson turns into JSON and RssAppCallBack injects
 * into the page as a javascript: call. Activity results and permission grants return through
 * onActivityResult and onRequestPermissionsResult, which map request codes to follow-up steps.
 * jsondict is replaced on every factory call, so a handler that finishes later reads the arguments
 * of the newest call, not of the call that started it.
 */
package com.obsalin.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.alivc.player.MediaPlayer;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.DistanceSearch.DistanceQuery;
import com.obsalin.database.JsSqliteHelper;
import com.obsalin.gps.GpsHelper;
import com.obsalin.login.LoginHelper;
import com.obsalin.login.QQLogin;
import com.obsalin.map.MapLocation;
import com.obsalin.map.MapMarkerPoint;
import com.obsalin.map.MapSelectPoint;
import com.obsalin.media.AliMediaPlayer;
import com.obsalin.media.MusicPlay;
import com.obsalin.media.RecordAudio;
import com.obsalin.media.RecordVideoActivity;
import com.obsalin.media.VedioLiveActivity;
import com.obsalin.media.VideoPlayActivity;
import com.obsalin.media.VitamioPlayer;
import com.obsalin.net.FileDownHelper;
import com.obsalin.net.FileUploadAsync;
import com.obsalin.net.HttpConnctionHelper;
import com.obsalin.net.NetHelper;
import com.obsalin.observer.AlbumObserver;
import com.obsalin.pay.AliAppConfig;
import com.obsalin.pay.WeiXinPayWebConfig;
import com.obsalin.qrcode.QRcodeHelper;
import com.obsalin.qrcode.QRcodeScanActivity;
import com.obsalin.share.ShareHelper;
import com.obsalin.webview.RssChromeClient;
import com.obsalin.webview.RssWebConfig;
import com.obsalin.webview.RssWebView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener, but both sensor callbacks only write a log line. The constructor
 * stores the newest instance in the static jsAdapter, and factory and several handlers call
 * through that static field.
 */
public class JsAdapterHelper implements SensorEventListener
{
    public RssWebView webView;
    /**
     * isReady becomes true only at the end of Ready, and onResume sends nothing until then.
     * videoLandscape is read and cleared by onBackKeyDown, so one back press is used up while it
     * is set.
     */
    public boolean isReady = false,videoLandscape=false;
    public Activity activity;
    /**
     * Arguments of the current page call. factory replaces this with a new Bundle on every call,
     * and onRequestPermissionsResult replaces it with PowerHelper.adapterdict. Code that keeps a
     * reference (Request, SQLite) keeps the old Bundle, not the new one.
     */
    public Bundle jsondict = new Bundle();
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the adapter.
     * factory posts every dispatched call onto it, and Live sends messages to it.
     */
    public Handler handler = new Handler();
    public SensorManager sensorManager;
    /**
     * The single-Uri and Uri-array file chooser callbacks. Result codes 22 (camera file) and 16
     * (picked Uri) in onActivityResult answer them; a null value is passed when there is no file
     * or no data.
     */
    public ValueCallback<Uri> uploadmessage;
    public ValueCallback<Uri[]> uploadmessages;

    /**
     * Path that the camera writes to. TakePhotos and Base64Image set it, and result codes 7, 8, 9,
     * 11, 12 and 22 read it back, because the capture result intent does not carry the path.
     */
    private String file_name = null;
    private ProgressDialog progressDialog;
    private MapLocation mapLocation;

    /**
     * SQLite jobs run through this queue. The constructor points its adapter at this instance.
     */
    ThreadQueue threadQueue = new ThreadQueue();
    FileDownHelper down;
    AliMediaPlayer mediaPlayer;
    VitamioPlayer vitamioPlayer;
    MusicPlay play;
    AlbumObserver albumObserver;
    public SurfaceView surfaceView;
    /**
     * Set in the constructor, so it always refers to the most recently constructed adapter.
     * factory invokes the matched method on this field rather than on the instance that received
     * the call.
     */
    public static JsAdapterHelper jsAdapter;
    /**
     * Filled in onPrepared of AliPlayer and reused by "exitfullscreen" to restore the
     * non-fullscreen height. Both stay 0 until the player has prepared once.
     */
    int surfacewidth = 0,surfaceheight = 0;

    /**
     * Static so code outside this instance can read the app id of the last WeiXinApp call. It
     * stays empty until WeiXinApp runs.
     */
    public static String WeiXinPayAppID = "";
    /**
     * Raw JSON text of a push message. Notify and PushMessage parse it and send nothing while it
     * is null.
     */
    public String pushmessage;



    public JsAdapterHelper(Activity activity, RssWebView webView)
    {
        this.webView = webView;
        jsAdapter = this;
        this.activity = activity; 
		// Both the view colour and the background drawable's alpha are cleared, so the page's own
		// background shows through.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(0); 
        new RssWebConfig(activity, webView, this);
        threadQueue.adapter = this;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        webView.addJavascriptInterface(this, "jsadapter"); 
    }


    /**
     * Builds the JSON text sent to the page. Every key is copied as-is. A "data" string that
     * begins with "[" and parses as an array is stored as a real JSONArray. For example,
     * data="[1,2]" becomes {"data":[1,2]} rather than {"data":"[1,2]"}. If parsing fails, the
     * JSONException is swallowed and the plain string is kept. The text replacements that follow
     * then adjust the serialized string.
     */
    public String getJson(Bundle jsondict)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            for (String key : jsondict.keySet())
            {
                jsonObject.put(key, jsondict.get(key));
                // getString with a default is used because "data" may hold a non-string value. The
                // default "" never starts with "[", so such values skip the array attempt.
                if (key.equals("data") && jsondict.getString(key, "").startsWith("["))
                {
                    try
                    {
                        jsonObject.put(key, new JSONArray(jsondict.getString(key)));
                    }
                    catch (JSONException e)
                    {
                        //不是 JSON 数组，仍按字符串传
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
		// Any value that serialized as the literal string "null" is sent as an empty string. For
		// example, {"name":"null"} becomes {"name":""}.
		String data = jsonObject.toString().replace("\"null\"","\"\"");
		// Reached only when "data" still serialized as a quoted string beginning with "[", which
		// means array parsing failed above. The chain removes the surrounding quotes and unescapes
		// inner quotes so the text is embedded as raw JSON. For example, ..."data":"[...]"}
		// becomes ..."data":[...]}.
		if(data.contains("\"data\":\"["))
		{
			data = data.replace("\"data\":\"[","\"data\":[").replace("]\"}","]}").replace("\\\"","\"")
			.replace(":\"{\"",":{\"").replace("\"}\"},","\"}},").replace("]}\"","]}");
		}

        return  data;
    }
	
	/**
	 * The channel-specific callbacks below differ only in the first argument. RssAppCallBack
	 * writes that argument into the script unquoted, so the page must define a global with exactly
	 * that name, such as RssWebView or RssPay, or the injected call fails in the page.
	 */
	public void RssAppWebViewCallBack(Bundle bundle)
	{
		RssAppCallBack("RssWebView",bundle);
	}
	
	public void RssAppUpFileCallBack(Bundle bundle)
	{
		RssAppCallBack("RssUpFile",bundle);
	}
	
	public void RssAppDownFileCallBack(Bundle bundle)
	{
		RssAppCallBack("RssDownFile",bundle);
	}
	
	public void RssAppPayCallBack(Bundle bundle)
	{
		RssAppCallBack("RssPay",bundle);
	}
	
	public void RssAppRecordCallBack(Bundle bundle)
	{
		RssAppCallBack("RssRecord",bundle);
	}
	
	public void RssAppPlayerCallBack(Bundle bundle)
	{
		RssAppCallBack("RssPlayer",bundle);
	}
	
	public void RssAppLiveCallBack(Bundle bundle)
	{
		RssAppCallBack("RssLive",bundle);
	}
	
	public void RssAppLoginCallBack(Bundle bundle)
	{
		RssAppCallBack("RssLogin",bundle);
	}
	
	public void RssAppShareCallBack(Bundle bundle)
	{
		RssAppCallBack("RssShare",bundle);
	}

    /**
     * Sends on the JsAdapter channel. If the current call carried "customevent", its value
     * overwrites the bundle's "adapter". For example, customevent "feed" with adapter
     * "onGetVersion" reaches the page as adapter "feed".
     */
    public void RssAppCallBack(Bundle bundle)
    {
        if(jsondict.getString("customevent","").length() > 0)
        {
            bundle.putString("adapter",jsondict.getString("customevent"));
        }
        RssAppCallBack("JsAdapter",bundle);
    }

    /**
     * Same as the overload above, except the event name is passed in and the JSON is also written
     * to cachepath + adapter + ".txt" before sending. With customevent "feed" the file is
     * cachepath + "feed.txt". A null or empty customevent keeps the bundle's own "adapter" for
     * both the file name and the payload.
     */
    public void RssAppCallBack(Bundle bundle,String customevent)
    {
        if(customevent != null && !customevent.isEmpty())
        {
            bundle.putString("adapter", customevent);
        }

        FileHelper.writeToSDFromInput(AppConfig.cachepath+bundle.get("adapter")+".txt",new ByteArrayInputStream(getJson(bundle).getBytes()));
        RssAppCallBack("JsAdapter",bundle);
    }

    /**
     * The JSON is built on the calling thread, before posting, so the payload reflects the bundle
     * at call time. Callers that reuse one Bundle in a loop (GalleryList, GetAppList) still send
     * one distinct snapshot per call. loadUrl runs through webView.post, which is what lets
     * background threads and AsyncTasks call this method.
     */
    public void RssAppCallBack(final String adapter, final Bundle bundle)	{
        final String data = getJson(bundle);
        webView.post(new Runnable() {
            @Override
            public void run()
            {
                try {
                    Log.v("data",data);
                    webView.loadUrl("javascript:RssAppCallBackFactory(" + adapter + "," + data + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
	
	/**
	 * Pure text rewriting with no parsing. Every occurrence of the text null is removed wherever
	 * it appears. Single-quote delimiters next to colons, commas and closing braces become double
	 * quotes. For example, {"a":'x',"b":'y'} becomes {"a":"x","b":"y"}.
	 */
	public String FormatJson(String jsonstring)
    {
        return jsonstring.replace("null","").replace("'}","\"}").replace(":'",":\"").replace("',","\",");
    }

    /**
     * state is 1 or 0 from NetHelper, which is passed the "message" argument along with the
     * activity. net is the connection type text. Result code 55 also calls this.
     */
    public void GetNetState()
    {
        Bundle bundle = new Bundle();
        bundle.putString("adapter", "onGetNetState");
        bundle.putInt("state", (NetHelper.isNetworkConnected(activity,jsondict.getString("message")) ? 1 : 0));
        bundle.putString("net", NetHelper.GetNetType(activity));
        RssAppCallBack(bundle);
    }

    /**
     * The Wi-Fi details come from NetHelper.getWifi as a Bundle; only the event name is added
     * before sending.
     */
    public void WiFiChange()
    {
        Bundle bundle = NetHelper.getWifi(activity);
        bundle.putString("adapter", "onWiFiChange");
        RssAppCallBack(bundle);
    }


    @JavascriptInterface
    public void GetVersion()
    {
        Bundle bundle = AppConfig.GetVersion(activity);
        bundle.putString("adapter", "onGetVersion");
        RssAppCallBack(bundle);
    }

    /**
     * When the PowerHelper check fails, nothing is sent. After the user answers,
     * onRequestPermissionsResult with code 3 calls this method again with the saved arguments.
     */
    @JavascriptInterface
    public void RecordAudio()
    {
        if (!PowerHelper.RecordAudio()) {
            return;
        }
        RecordAudio.Factory(this);
    }

    @JavascriptInterface
    public void CleanCache()
    {
        // Empties the app's internal cache directory without any callback. ClearCache is the call
        // that clears the WebView cache and cachepath and reports onClearCache.
        deleteFilesByDirectory(activity.getCacheDir());
    }

    /**
     * Deletes only the direct entries of the directory. File.delete fails on a non-empty
     * subdirectory, so nested folders and their contents stay. Null, missing or non-directory
     * arguments do nothing.
     */
    private void deleteFilesByDirectory(File directory)
    {
        if (directory != null && directory.exists() && directory.isDirectory())
        {
            for (File item : directory.listFiles())
            {
                item.delete();
            }
        }
    }

    public void RollBack()
    {
        Bundle bundle = new Bundle();
        bundle.putString("adapter", "onRollBack");
        RssAppCallBack(bundle);
    }

    /**
     * The whole jsondict goes to RecordVideoActivity as extras. No result code is requested, so
     * nothing comes back through onActivityResult. Permission retry uses code 3 in
     * onRequestPermissionsResult.
     */
    public void RecordVideo()
    {
        if (!PowerHelper.RecordVideo())
        {
            return;
        }
        Intent intent = new Intent(activity, RecordVideoActivity.class);
        intent.putExtras(jsondict);
        activity.startActivity(intent);
    }

    /**
     * Runs the contacts query on an AsyncTask and sends one onGetContactsPhone event per phone
     * row. It then sends onGetContactsPhoneComplete with the cursor's row count. Any exception
     * replaces the final event with onGetContactsPhoneFail and count -1, but per-contact events
     * already sent are not taken back.
     */
    @JavascriptInterface
    public void GetContactsPhone()
    {
        new AsyncTask<Integer, Integer, Integer>()
        {
            @Override
            protected Integer doInBackground(Integer... params)
            {
                Bundle bundle = new Bundle();
                try
                {
                    Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                    int phonecolumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int namecolumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            bundle = new Bundle();
                            bundle.putString("adapter", "onGetContactsPhone");
                            bundle.putString("name", cursor.getString(namecolumn));
                            // Removes every space and every occurrence of +86. For example, "+86
                            // 138 0000 1111" becomes "13800001111".
                            bundle.putString("phone", cursor.getString(phonecolumn).replace(" ", "").replace("+86", ""));
                            RssAppCallBack(bundle);
                        } while (cursor.moveToNext());
                    }
                    bundle = new Bundle();
                    bundle.putString("adapter", "onGetContactsPhoneComplete");
                    bundle.putInt("count", cursor.getCount());
                    cursor.close();
                }
                catch (Exception e)
                {
                    bundle = new Bundle();
                    bundle.putString("adapter", "onGetContactsPhoneFail");
                    bundle.putInt("count", -1);
                    e.printStackTrace();
                }
                RssAppCallBack(bundle);
                return  0;
            } }.execute();
    }

    /**
     * Without a connection, the method returns silently with no event. dict is the same Bundle
     * object as jsondict, not a copy, so the key removals below also change jsondict. Only
     * messages with what == 2 from HttpConnctionHelper reach the page, as onRequest.
     */
    @JavascriptInterface
    public void Request()
    {
        if (!NetHelper.isNetworkConnected(activity))
        {
            return;
        }
        final Bundle dict = jsondict;
        // The Handler is created on the calling thread. When the call comes through factory that
        // is the main thread, so handleMessage and RssAppCallBack run there.
        final HttpConnctionHelper http = new HttpConnctionHelper(jsondict.getString("url"),new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what)
                {
                    case 2:
                        bundle.putString("adapter", "onRequest");
                        RssAppCallBack(bundle);
                        break;
                }
            }
        });
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                // The mere presence of "post" selects a form POST. The control keys are stripped
                // and every remaining key is sent as a string field. For example,
                // {url,post,name:"a",age:3} posts name=a and age=3. Without "post", a GET is
                // issued to url.
                if (dict.containsKey("post"))
                {
                    HashMap<String, String> map = new HashMap<String, String>();
                    dict.remove("adapter");
                    dict.remove("url");
                    dict.remove("transmarker");
                    dict.remove("post");
                    for (String key : dict.keySet())
                    {
                        map.put(key, String.valueOf(dict.get(key)));
                    }
                    http.post(map, null).getbody();
                    return;
                }
                http.getbody();
            } };
        thread.start();
    }

    /**
     * Only writes a log line; no timer is scheduled.
     */
    @JavascriptInterface
    public void setTimeOut()
    { Log.v("setTimeOut","setTimeOut"); }



    /**
     * Copies the current arguments into the result intent and finishes with result code 21. In the
     * calling adapter, onActivityResult maps result 21 to code 21 and forwards these extras as
     * onClose.
     */
    @JavascriptInterface
    public void Close()
    {

        Intent intent = new Intent();
        RssBundle bundle = new RssBundle();
        intent.putExtras(bundle.keyvalue(jsondict).getBundle());
        activity.setResult(21, intent);
        activity.finish();
    }

    /**
     * Nothing happens without "url". Request code 17 has no case in onActivityResult, so the
     * returned extras go out unchanged through the default branch.
     */
    @JavascriptInterface
    public void VideoPlayer()
    {
        if(jsondict.containsKey("url"))
        {
            Intent intent = new Intent();
            intent.setClass(activity, VideoPlayActivity.class);
            intent.putExtras(jsondict);
            activity.startActivityForResult(intent, 17);
        }
    }



    @JavascriptInterface
    public void SoftUpdate()
    {
        new FileDownHelper(this).softUpdate(jsondict.getString("url"));
    }

    /**
     * One FileDownHelper is created lazily and kept for later DownFile calls. SoftUpdate and
     * DownloadApk build a new helper every time.
     */
    @JavascriptInterface
    public void DownFile()
    {
        if(down == null)
        {
            down = new FileDownHelper(this);
        }
        down.downFile(jsondict.getString("url"));
    }

    @JavascriptInterface
    public void DownloadApk()
    {
        new FileDownHelper(this).downFile(jsondict.getString("url"));
    }

    /**
     * The MusicPlay instance is created once and then receives the whole argument bundle on every
     * call, so the arguments in jsondict decide what it does.
     */
    public void MusicPlay()
    {
        if(play == null)
        {
            play = new MusicPlay(activity);
        }
        play.update(jsondict);
    }

    /**
     * time is in milliseconds and defaults to 500 when missing or not an int.
     */
    public void Vibrator() throws JSONException
    {
        ((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(jsondict.getInt("time",500));
    }

    public void Alert()
    {
        try
        {
            // A single button only dismisses the dialog. No event is sent back to the page.
            new AlertDialog.Builder(activity)
                    .setMessage(jsondict.getString("message"))
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Construction alone performs the settings work; the instance is not kept.
     */
    public void SysSetting() throws Exception
    {
        new SysSettingHelper(this);
    }

    @JavascriptInterface
    public void ToastShow()
    {
        Toast.makeText(activity,jsondict.getString("message"),Toast.LENGTH_LONG).show();
    }

    public void GetGpsState()
    {
        Bundle bundle = new Bundle();
        bundle.putString("adapter", "onGetGpsState");
        bundle.putBoolean("state", GpsHelper.isopen(activity));
        RssAppCallBack(bundle);
    }

    public void OpenGps()
    {
        Bundle bundle = new Bundle();
        bundle.putString("adapter", "onOpenGps");
        bundle.putBoolean("state", GpsHelper.opengps(activity));
        RssAppCallBack(bundle);
    }

    /**
     * A missing or empty tablename only shows a toast. The helper keeps the current jsondict
     * Bundle, so a later factory call that swaps jsondict does not change a queued job. Failures
     * during the queued run or during setup are both reported as onSqlError with the exception
     * message.
     */
    @JavascriptInterface
    public void SQLite()
    {
        final Bundle bundle = new Bundle();
        try
        {
            if (jsondict.getString("tablename", "").isEmpty())
            {
                Toast.makeText(activity, "请设置表名TableName的值", Toast.LENGTH_SHORT).show();
                return;
            }
            final JsSqliteHelper helper = new JsSqliteHelper(activity,this);
            helper.dict = jsondict;
            threadQueue.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        helper.execute();
                    } catch (Exception ex) {
                        Log.v("onSqlError", ex.getMessage());
                        bundle.putString("adapter", "onSqlError");
                        bundle.putString("error", ex.getMessage());
                        RssAppCallBack(bundle);
                    } } });
        }
        catch (Exception ex)
        {
            Log.v("onSqlError", ex.getMessage());
            bundle.putString("adapter", "onSqlError");
            bundle.putString("error", ex.getMessage());
            RssAppCallBack(bundle);
        }
    }

    /**
     * The dialog is built once, so its style is fixed by the first call: the presence of "style"
     * gives a spinner, otherwise a horizontal bar. action "load" only updates max and progress
     * (max 100, loaded 40 shows 40/100) without showing the dialog. "hide" dismisses it, and any
     * other action shows it. A "message" key updates the text in every case.
     */
    public void Progress()
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(jsondict.containsKey("style")?ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("加载中");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (jsondict.containsKey("message"))
        {
            progressDialog.setMessage(jsondict.getString("message"));
        }
        switch (jsondict.getString("action", ""))
        {
            case "load":
                progressDialog.setMax(jsondict.getInt("max"));
                progressDialog.setProgress(jsondict.getInt("loaded"));
                return;
            case "hide":
                progressDialog.dismiss();
                return;
        }
        if (progressDialog != null)
        {
            progressDialog.show();
        }

    }

    /**
     * Drops adapter and transmarker, sorts the rest, and signs with "&prikey=" plus
     * AppConfig.prikey appended. The resulting sign is returned as onMd5Sign.
     */
    public void Md5Sign()
    {
        DictExtend dictExtend = new DictExtend();
        dictExtend.keyvalue(jsondict).clear(new String[]{"adapter", "transmarker"}).sort();
        Bundle bundle = new Bundle();
        bundle.putString("adapter", "onMd5Sign");
        bundle.putString("sign", dictExtend.md5sign("&prikey=" + AppConfig.prikey));
        RssAppCallBack(bundle);
    }

    /**
     * Same parsing as PushMessage; only the event name differs.
     */
    public void Notify()
    {
        if (pushmessage != null)
        {
            RssBundle bundle =new RssBundle("onNotify");
            bundle.parseJson(pushmessage);
            RssAppCallBack(bundle.getBundle());
        }
    }

    /**
     * data is "0" when the push library returns no registration id and "1" otherwise. The alias is
     * set only for a positive myid, which is passed both as the sequence number and, as text, as
     * the alias.
     */
    public void PushReg()
    {
        RssBundle bundle =new RssBundle("onPushReg");
        if (JPushInterface.getRegistrationID(activity.getApplication()) == null)
        {
            bundle.keyvalue("data", "0");
        }
        else
        {
            int myid = jsondict.getInt("myid", 0);
            if (myid > 0)
            {
                JPushInterface.setAlias(activity.getApplication(), myid, String.valueOf(myid));
            }
            bundle.keyvalue("data", "1");
        }
        RssAppCallBack(bundle.getBundle());
    }

    public void PushMessage()
    {
        if (pushmessage != null)
        {
            RssBundle bundle =new RssBundle("onPushMessage");
            bundle.parseJson(pushmessage);
            RssAppCallBack(bundle.getBundle());
        }
    }

    /**
     * The target file is filepath plus the current millisecond time plus .jpg. action picks the
     * request code and so the follow-up in onActivityResult: cut 9, upload 11, cutupload 12,
     * webview 22, anything else 7. A failure sends an error bundle built by RssBundle.onError.
     */
    public void TakePhotos()
    {
        if (!PowerHelper.TakePhotos())
        {
            return;
        }
        try
        {
            file_name = AppConfig.filepath+System.currentTimeMillis()+".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("mime_type", "image/jpeg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(file_name)));
            switch (jsondict.getString("action", ""))
            {
                case "cut":
                    activity.startActivityForResult(intent, 9);
                    return;
                case "upload":
                    activity.startActivityForResult(intent, 11);
                    return;
                case "cutupload":
                    activity.startActivityForResult(intent, 12);
                    return;
                case "webview":
                    activity.startActivityForResult(intent, 22);
                    return;
            }
            activity.startActivityForResult(intent, 7);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            RssBundle bundle = new RssBundle();
            RssAppCallBack(bundle.onError(e).getBundle());
        }
    }

    /**
     * Restores jsondict from PowerHelper.adapterdict first, so the retried handler sees the
     * arguments of the call that triggered the permission request rather than any newer call.
     * Codes not listed do nothing. Code 8 reopens the chooser through RssChromeClient with a null
     * argument.
     */
    public void onRequestPermissionsResult(int requestcode)
    {
        jsondict = PowerHelper.adapterdict;
        switch (requestcode)
        {
            case 1:
                TakePhotos();
                break;
            case 3:
                RecordAudio();
                break;
            case 4:
                RecordVideo();
                break;
            case 5:
                MapSelectPoint();
                break;
            case 6:
                LocationListener();
                break;
            case 7:
                UpFile();
                break;
            case 9:
                MapMarkerPoint();
                break;
            case 10:
                Login();
                break;
            case 11:
                QRcodeScan();
                break;
            case 8:
                RssChromeClient.adapterChrome.openFileChooser(null);
                break;
        }
    }

    /**
     * Runs on an AsyncTask, newest images first (_ID descending). The onGalleryListReady
     * totalNumber counts every row, including rows skipped later. Only files that exist and whose
     * path ends in lowercase jpg are sent: "/x/a.jpg" passes, "/x/a.JPG" and "/x/a.png" do not.
     * Each is sent with a base64 thumbnail of the requested width (default 160), and
     * onGalleryListComplete always follows.
     */
    @JavascriptInterface
    public void GalleryList()
    {
        new AsyncTask<Integer, Integer, Integer>()
        {
            @Override
            protected Integer doInBackground(Integer... params)
            {
                Bundle bundle = new Bundle();
                String filename = "";
                final int width = jsondict.getInt("width", 160);
                Cursor cursor = MediaStore.Images.Media.query(activity.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, MediaStore.Images.Media._ID + " desc");
                bundle.putString("adapter", "onGalleryListReady");
                bundle.putInt("totalNumber", cursor.getCount());
                RssAppCallBack(bundle);
                // One Bundle is reused for every image. Each RssAppCallBack serializes it at once,
                // so each event carries only the current image's values.
                bundle = new Bundle();
                bundle.putString("adapter", "onGalleryList");
                if (cursor.moveToFirst())
                {
                    do
                    {
                        filename = cursor.getString(1);
                        if(new File(filename).exists() && filename.matches(".*jpg$")) {
                            bundle.putInt("id",cursor.getInt(0));
                            bundle.putString("path", cursor.getString(1));
                            bundle.putString("base64", GraphicHelper.toBase64(GraphicHelper.Thumbnail(filename,width)));
                            RssAppCallBack(bundle);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                bundle = new Bundle();
                bundle.putString("adapter", "onGalleryListComplete");
                RssAppCallBack(bundle);
                return 0;
            } }.execute();
    }

    /**
     * The action maps to the result code that onActivityResult handles: cut 3, upload 10,
     * cutupload 14, qrcode 15, webview 16, anything else 5.
     */
    public void GallerySelect()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        switch (jsondict.getString("action", ""))
        {
            case "cut":
                activity.startActivityForResult(intent, 3);
                return;
            case "upload":
                activity.startActivityForResult(intent, 10);
                return;
            case "cutupload":
                activity.startActivityForResult(intent, 14);
                return;
            case "qrcode":
                activity.startActivityForResult(intent, 15);
                return;
            case "webview":
                activity.startActivityForResult(intent, 16);
                return;
        }
        activity.startActivityForResult(intent, 5);
    }

    /**
     * Without "url" a toast is shown and nothing is sent. Exceptions are only printed. An action
     * of "upload" makes the crop result upload the file; anything else returns it as onPhotoCut.
     */
    public void PhotoCut()
    {
        try
        {
            if (!jsondict.containsKey("url"))
            {
                Toast.makeText(activity, "请设置被剪接图片地址", Toast.LENGTH_LONG).show();
                return;
            }
            PhotoCut(Uri.parse(jsondict.getString("url")), jsondict.getString("action", ""));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The request code comes from "code" (default 23) and is kept in AppConfig.Open_Url. On return
     * it goes through onActivityResult's switch like any code, so a value that matches a case
     * there takes that case's path.
     */
    public void OpenUrl()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsondict.getString("url")));
        AppConfig.Open_Url = jsondict.getInt("code", 23);
        activity.startActivityForResult(intent, AppConfig.Open_Url);
    }

    public void PhotoCut(Uri uri) throws Exception
    {
        PhotoCut(uri, "");
    }

    /**
     * "cut" sets both output sides, so the crop is square. It is 250 by 250 when absent.
     */
    public void PhotoCut(Uri uri, String action) throws Exception
    {
        PhotoCut(uri, jsondict.getInt("cut", 250), jsondict.getInt("cut", 250), action);
    }

    /**
     * The crop always writes to filepath + "cut.jpg", so each crop overwrites the last one.
     * return-data is false, so the result is read from that file. Request code 13 uploads it, and
     * code 8 returns it as onPhotoCut.
     */
    public void PhotoCut(Uri uri, int outputX, int outputY, String action)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.filepath+"cut.jpg")));
        switch (action)
        {
            case "upload":
                activity.startActivityForResult(intent, 13);
                return;
        }
        activity.startActivityForResult(intent, 8);
    }

    public void Console()
    {
        try
        {
            Log.v("Console", jsondict.getString("info"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * "black" switches the status bar to dark text. apihost becomes empty when not given. onReady
     * carries the SDK level, the package name and the push registration id. isReady is set only
     * after sending, so onResume events start after the first Ready.
     */
    @JavascriptInterface
    public void Ready()
    {
        if(jsondict.getBoolean("black",false) == true)
        {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        AppConfig.apihost = jsondict.getString("apihost", "");
        Bundle bundle = new Bundle();
        bundle.putString("adapter", "onReady");
        bundle.putInt("sdkver",Build.VERSION.SDK_INT);
        bundle.putString("pagename",activity.getPackageName());
        bundle.putString("deviceid",JPushInterface.getRegistrationID(activity.getApplication()));
        RssAppCallBack(bundle);
        isReady = true;
    }


    @JavascriptInterface
    public void setStatusBarTextBlack()
    {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }



    /**
     * "item" holds points as "lng,lat" pairs joined by "|", with longitude first. For example,
     * "120.1,30.2|120.3,30.2|120.2,30.4". The contains test runs on the polygon returned by the
     * second addPolygon, on a MapView created only for this check. Parse failures are printed and
     * send no event.
     */
    @JavascriptInterface
    public void PolygonContains()
    {
        try
        {
            PolygonOptions polygonOptions = new PolygonOptions();
            for (String item : jsondict.getString("item", "").split("\\|"))
            {
                String[] latlng = item.split(",");
                polygonOptions.add(new LatLng(Double.parseDouble(latlng[1]), Double.parseDouble(latlng[0])));
            }
            MapView mapView = new MapView(activity);
            AMap amap = mapView.getMap();
            amap.addPolygon(polygonOptions);
            Bundle bundle = new Bundle();
            bundle.putString("adapter", "onLatLngContains");
            bundle.putBoolean("contains", amap.addPolygon(polygonOptions).contains(new LatLng(jsondict.getDouble("lat"), jsondict.getDouble("lng"))));
            RssAppCallBack(bundle);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Permission retry uses code 5. Request code 40 returns through onActivityResult as
     * onMapSelectPoint with the activity's extras.
     */
    public void MapSelectPoint()
    {
        if (!PowerHelper.MapSelectPoint())
        {
            return;
        }
        Intent intent = new Intent(activity, MapSelectPoint.class);
        intent.putExtras(jsondict);
        activity.startActivityForResult(intent, 40);
    }

    /**
     * Permission retry uses code 9. Code 41 has no case in onActivityResult, so the returned
     * extras go out through the default branch.
     */
    public void MapMarkerPoint()
    {
        if (!PowerHelper.MapMarkerPoint())
        {
            return;
        }
        Intent intent = new Intent(activity, MapMarkerPoint.class);
        intent.putExtras(jsondict);
        activity.startActivityForResult(intent, 41);
    }

    public void Browser()
    {
        Uri uri = Uri.parse(jsondict.getString("url"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Sends the photo path and a base64 thumbnail of the width given by the current jsondict
     * (default 160). Failures are only printed.
     */
    private void onTakePhotos()
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString("adapter", "onTakePhotos");
            bundle.putString("path", file_name);
            bundle.putString("base64", GraphicHelper.toBase64(GraphicHelper.Thumbnail(file_name, jsondict.getInt("width", 160))));
            RssAppCallBack(bundle);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the calling thread and loads every app's icon. "sys" true skips system apps. idx is
     * the position in the full package list plus one, so skipped apps leave gaps. For example,
     * with apps 1 and 3 kept, idx values 1 and 3 are sent. Both start and end events report the
     * full count, skipped apps included.
     */
    public void GetAppList() throws JSONException
    {
        PackageManager packageManager = activity.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        PackageInfo packageinfo = null;
        Boolean issys = jsondict.getBoolean("sys", false);
        Bundle bundle = new Bundle();
        bundle.putString("adapter", "onGetAppListStart");
        bundle.putInt("count", packageInfos.size());
        RssAppCallBack(bundle);
        bundle = new Bundle();
        bundle.putString("adapter", "onGetAppList");
        for (int i = 0; i < packageInfos.size(); i++)
        {
            packageinfo = packageInfos.get(i);
            if(issys && (packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            bundle.putString("packagename", packageinfo.packageName);
            bundle.putString("base64", GraphicHelper.toBase64(GraphicHelper.drawableToBitmap(packageinfo.applicationInfo.loadIcon(packageManager))));
            bundle.putInt("idx", i+1);
            RssAppCallBack(bundle);
        }
        bundle = new Bundle();
        bundle.putString("adapter", "onGetAppListEnd");
        bundle.putInt("count", packageInfos.size());
        RssAppCallBack(bundle);
    }

    /**
     * A linear scan of all installed packages by exact package name.
     */
    private boolean AppIsSetup(String pagename)
    {
        List<PackageInfo> pInfo = activity.getPackageManager().getInstalledPackages(0);
        if (pInfo != null)
        {
            for (int i = 0; i < pInfo.size(); i++)
            {
                if (pInfo.get(i).packageName.equals(pagename))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When the package is missing, a toast is shown and an empty payload goes to the channel named
     * onStartApp. Otherwise the app's launch intent is started with code 72, which
     * onActivityResult's default branch handles.
     */
    public void StartUpApp()
    {
        try
        {
            String appPackageName = jsondict.getString("pagename");
            if (!AppIsSetup(appPackageName))
            {
                Toast.makeText(activity, "指定的APP没有安装", Toast.LENGTH_LONG).show();
                jsAdapter.RssAppCallBack("onStartApp", new Bundle());
                return;
            }
            PackageManager packageManager = activity.getPackageManager();
            Intent appIntent = packageManager.getLaunchIntentForPackage(appPackageName);
            activity.startActivityForResult(appIntent, 72);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * setup is 1 only when the package has a launch intent, so an installed app without a launcher
     * activity reports 0.
     */
    public void IsSetup()
    {
        jsAdapter.RssAppCallBack(new RssBundle().adapter("onIsSetup").keyvalue("setup", (activity.getPackageManager().getLaunchIntentForPackage(jsondict.getString("pagename")) == null ? 0 : 1)).getBundle());
    }

    /**
     * resultcode (default 0) is used as the request code, and the returned code is dispatched by
     * onActivityResult like any other.
     */
    public void InnerWeb()
    {
        Intent intent = new Intent(activity, InnerWebActivity.class);
        intent.putExtras(jsondict);
        activity.startActivityForResult(intent, jsondict.getInt("resultcode", 0));
    }

    /**
     * onWebPing is sent only on failure, that is, an empty body or an exception. A reachable URL
     * produces no event. Looper.prepare is needed because a Handler is constructed on this worker
     * thread, and that constructor requires a Looper.
     */
    public void WebPing()
    {
        final Bundle bundle = new Bundle();
        bundle.putString("adapter", "onWebPing");
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Looper.prepare();
                try
                {
                    HttpConnctionHelper http = new HttpConnctionHelper(jsondict.getString("url"), new Handler());
                    if (http.getbody().isEmpty())
                    {
                        RssAppCallBack(bundle);
                    }

                    Looper.myLooper().quit();
                }
                catch (Exception ex)
                {
                    RssAppCallBack(bundle);
                }
            } });
        thread.start();
    }

    /**
     * "path" is given without an extension and .jpg is appended; otherwise FileHelper generates a
     * name. The event returns that path and the image as base64. Errors are only printed.
     */
    public void QRcodeMake()
    {
        try
        {
            String filename;
            if(jsondict.containsKey("path")) {
                 filename = jsondict.getString("path") + ".jpg";
            }
            else
            {
                filename = FileHelper.markFileName();
            }
            QRcodeHelper.encode(jsondict.getString("data"),filename);
            Bundle bundle = new Bundle();
            bundle.putString("adapter", "onQRcodeMake");
            bundle.putString("path",filename);
            bundle.putString("base64", GraphicHelper.toBase64(filename));
            RssAppCallBack(bundle);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The player is built once and reused; each call only passes a new url.
     */
    public void VitamioPlayer()
    {
        if(vitamioPlayer == null)
        {
            vitamioPlayer = new VitamioPlayer(activity,this);
        }
        vitamioPlayer.play(jsondict.getString("url"));
    }

    /**
     * Permission retry uses code 11. Scan results return under request code 50 as onQRcodeDecode.
     */
    public void QRcodeScan()
    {
        if (!PowerHelper.QRcodeScan())
        {
            return;
        }
        Intent intent = new Intent(activity, QRcodeScanActivity.class);
        intent.putExtras(jsondict);
        activity.startActivityForResult(intent, 50);
    }

    /**
     * The extras of the returning intent are copied first, so every branch, including the default
     * one, can forward what the child activity returned. Branch-specific keys are added on top of
     * that copy.
     */
    public void onActivityResult(int requestcode, int result, Intent data)
    {
        // On success, or on cancel of a positive request, dispatch by the request code
        int code = result;
        // For example, request 5 with RESULT_OK dispatches to code 5. Request 5 cancelled also
        // dispatches to 5. Request 17 finished with result 21 by Close dispatches to 21, and
        // request 0 cancelled keeps code 0 and falls to default.
        if (result == Activity.RESULT_OK || (result == Activity.RESULT_CANCELED && requestcode > 0))
        {
            code = requestcode;
        }
        Bundle bundle = new Bundle();
        if(null != data && null != data.getExtras()) {
            bundle.putAll(data.getExtras());
        }
        Log.v("onActivityResult", "-----------------resultCode："
                + code + ",requestCode：" + requestcode + ",uri：" + (data != null ? data.getData() : "") + ",bundle：" + getJson(bundle)+ "-----------------");
        try
        {
            switch (code)
            {
                // Forwards the returned extras unchanged. The page sees whatever "adapter" the
                // child put there, unless the current call's customevent overrides it.
                default:
                    RssAppCallBack(bundle);
                    return;
                case 21:
                    bundle.putString("adapter", "onClose");
                    RssAppCallBack(bundle);
                    return;  //关闭页面
                case 55:
                    GetNetState();
                    return;
                case 56:
                    bundle.putString("adapter", "onPay");
                    RssAppPayCallBack(bundle);
                    return;
                case 40:
                    bundle.putString("adapter", "onMapSelectPoint");
                    RssAppCallBack(bundle);
                    return;
                case 5:
                    bundle.putString("adapter", "onGallerySelect");
                    // The content Uri from the picker is resolved to a file path before sending.
                    bundle.putString("path",FileHelper.getFilePath(activity,data.getData()));
                    RssAppCallBack(bundle);
                    return;
                case 3:
                    PhotoCut(data.getData());
                    return;
                case 8://图片剪接完成
                    // path is the last camera file_name, while base64 is always read from the
                    // fixed cut.jpg written by the crop.
                    RssBundle rssbundle = new RssBundle("onPhotoCut").keyvalue("path", file_name).keyvalue("base64",GraphicHelper.toBase64(AppConfig.filepath+"cut.jpg"));
                    RssAppCallBack(rssbundle.getBundle());
                    return;
                case 22:
                    // Camera path for the page's file chooser. Both callback styles are answered,
                    // and a null file_name passes null so the chooser is released.
                    try
                    {
                        if (uploadmessage != null)
                        {
                            uploadmessage.onReceiveValue(file_name == null ? null : Uri.fromFile(new File(file_name)));
                        }
                        if (uploadmessages != null)
                        {
                            uploadmessages.onReceiveValue(file_name == null ? null : new Uri[] {FileHelper.getUri(file_name) });
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
                case 16:
                    try
                    {
                        if (uploadmessage != null)
                        {
                            uploadmessage.onReceiveValue(data == null ? null : data.getData());
                        }
                        if (uploadmessages != null)
                        {
                            uploadmessages.onReceiveValue(data == null ? null : new Uri[] {data.getData() });
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
                // Uploads cut.jpg only when the crop returned an intent.
                case 13://图片剪接完成
                    try
                    {
                        if (data != null)
                        {
                            new FileUploadAsync(this).UpLoad(AppConfig.filepath+"cut.jpg");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
                // A non-empty uid is sent as openid, with userName as nickname, on the login
                // channel. Otherwise a cancel bundle goes to the same channel.
                case 32973:
                    if (!bundle.getString("uid", "").isEmpty())
                    {
                        RssBundle bundle_user = new RssBundle().onComplete();
                        bundle_user.keyvalue("openid", bundle.getString("uid")).keyvalue("nickname", bundle.getString("userName"));
                        RssAppLoginCallBack(bundle_user.getBundle());
                        return;
                    }
                    bundle = new RssBundle().onCancel().getBundle();
                    RssAppLoginCallBack(bundle);
                    return;
                case 11101:
                    if (bundle == null)
                    {
                        bundle = new RssBundle().onCancel().getBundle();
                        RssAppLoginCallBack(bundle);
                        return;
                    }

                    // The extras are handed to QQLogin, which fetches the user info.
                    new QQLogin(this).getUserInfo(bundle);
                    return;
                // The captured photo is cropped with action "upload", so its result arrives as
                // code 13 and is uploaded.
                case 12://拍照
                    try
                    {
                        File takefile = new File(file_name);
                        if (takefile.exists())
                        {
                            PhotoCut(Uri.fromFile(takefile), "upload");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
                case 11://拍照完成
                    try
                    {
                        if (!FileHelper.isFileExist(file_name))
                        {
                            return;
                        }
                        // "scale" comes from jsondict at result time. When present, the photo is
                        // rescaled and saved over file_name before uploading.
                        if (jsondict.containsKey("scale"))
                        {
                            Bitmap bitmap = GraphicHelper.Scale(file_name, jsondict.getInt("scale"));
                            GraphicHelper.save(bitmap, file_name);
                        }
                        new FileUploadAsync(this).UpLoad(file_name);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
                case 7://拍照完成
                    try
                    {
                        if (!FileHelper.isFileExist(file_name))
                        {
                            return;
                        }
                        if (jsondict.containsKey("scale"))
                        {
                            Bitmap bitmap = GraphicHelper.Scale(file_name, jsondict.getInt("scale"));
                            GraphicHelper.save(bitmap, file_name);
                        }
                        onTakePhotos();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
                // Starts the crop and then also sends onTakePhotos at once, so the page gets the
                // uncropped thumbnail first and onPhotoCut later.
                case 9://拍照完成
                    try
                    {
                        File takefile = new File(file_name);
                        if (takefile.exists())
                        {
                            PhotoCut(Uri.fromFile(takefile));
                        }
                        onTakePhotos();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
                case 10://相册选择完成
                    try
                    {
                        if (data != null)
                        {
                            new FileUploadAsync(this).UpLoad(FileHelper.getFilePath(activity, data.getData()));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
                case 14://相册选择完成
                    try
                    {
                        if (data != null)
                        {
                            PhotoCut(data.getData(), "upload");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
                case 50:
                    bundle.putString("adapter", "onQRcodeDecode");
                    RssAppCallBack(bundle);
                    return;
                case 15:
                    RssBundle rbundle = new RssBundle("onQRcodeDecode");
                    // The picked image's path is decoded and the text is returned as "qrcode".
                    rbundle.keyvalue("qrcode",QRcodeHelper.decode(FileHelper.getFilePath(activity,data.getData())));
                    RssAppCallBack(rbundle.getBundle());
                    return;
                    
                case 20:
                    try
                    {
                        if (data != null)
                        {
                            new FileUploadAsync(this).UpLoad(FileHelper.getFilePath(activity, data.getData()));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The file name is "filename" or else the URL's last path segment. For example,
     * ".../data/list.json" is saved as cachepath/list.json.
     */
    public void DataCache() throws Exception
    {
        FileDownHelper fileDown = new FileDownHelper(jsAdapter);
        String url = jsondict.getString("url");
        fileDown.downFile(url,FileHelper.childPath(AppConfig.cachepath, jsondict.containsKey("filename") ? jsondict.getString("filename") : url.substring(url.lastIndexOf("/") + 1)));
    }

    /**
     * Reads the whole file as UTF-8 and joins the lines without newlines. Without "type", the text
     * is wrapped in double quotes with inner quotes escaped, so it travels as a string. For
     * example, {"a":1} becomes "{\"a\":1}". With "type", raw text starting with "[" can be turned
     * into an array by getJson.
     */
    public void ReadDataCache() throws Exception
    {
        File file = new File(FileHelper.childPath(AppConfig.cachepath, jsondict.getString("filename")));
        InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "utf-8");
        BufferedReader buffer = new BufferedReader(reader);
        String line = "", datajson = "";
        while ((line = buffer.readLine()) != null)
        {
            datajson += line;
        }
        buffer.close();
        if(jsondict.containsKey("type") == false)
        {
            datajson = "\"" + datajson.replace("\"","\\\"") + "\"";
        }
        Bundle bundle = new Bundle();
        bundle.putString("adapter", "onReadDataCache");
        bundle.putString("data", datajson);
        RssAppCallBack(bundle);
    }

    /**
     * Permission retry uses code 7; FileUploadAsync does the rest.
     */
    public void UpFile()
    {
        if (!PowerHelper.ReadWriteStorage())
        {
            return;
        }
        FileUploadAsync.Factory(this);
    }

    /**
     * MD5 and SHA1 fingerprints of the first signing certificate are produced as colon-separated
     * uppercase hex, together with its signature algorithm and subject. If anything fails, the
     * event is still sent, but only with the keys set before the failure.
     */
    @JavascriptInterface
    public void GetPackageSign()
    {
        Bundle bundle = new Bundle();
        bundle.putString("adapter", "onGetPackageSign");
        MessageDigest messageDigest;
        try
        {
            PackageInfo packinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(packinfo.signatures[0].toByteArray());
            String md5sign = toHexString(messageDigest.digest());
            messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(packinfo.signatures[0].toByteArray());
            String sha1 = toHexString(messageDigest.digest());
            ByteArrayInputStream input = new ByteArrayInputStream(packinfo.signatures[0].toByteArray());
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(input);
            String sigAlgName = cert.getSigAlgName();
            String subject = cert.getSubjectDN().toString();
            input.close();

            bundle.putString("md5",md5sign);
            bundle.putString("SHA1",sha1);
            bundle.putString("sigAlgName",sigAlgName);
            bundle.putString("subjectDN",subject);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        RssAppCallBack(bundle);
    }

    /**
     * Joins the bytes with ":" between them but not after the last one. For example, {0x0A, 0xFF}
     * gives "0A:FF", and an empty array gives "".
     */
    private String toHexString(byte[] data)
    {
        StringBuffer resultString = new StringBuffer();
        int len = data.length;
        for (int i = 0; i < len; i++)
        {
            byte2hex(data[i], resultString);
            if (i < (len - 1))
            {
                resultString.append(":");
            }
        }
        return resultString.toString();
    }

    /**
     * Masking before the shift removes Java's sign extension. For b = -1 (0xFF), high = (0xFF &
     * 0xF0) >> 4 = 15 and low = 15, which gives "FF".
     */
    private void byte2hex(byte b, StringBuffer buf)
    {
        char[] hexDigits =
                {
                        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
                };
        int high = ((b & 0xf0) >> 4);
        int low = (b & 0x0f);
        buf.append(hexDigits[high]);
        buf.append(hexDigits[low]);
    }

    /**
     * JavaScript interface calls arrive on a WebView background thread, so the work is posted to
     * handler and runs on its thread. An empty transmarker is added when missing. The name match
     * is exact and case-sensitive, only methods without parameters qualify, and the first match is
     * invoked on jsAdapter. Without a match, a toast shows the name. A missing "adapter" key or an
     * exception inside the invoked method is only printed.
     */
    @JavascriptInterface
    public void factory(final String json)
    {
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    Log.v("factory", json);
                    JSONObject jsonObject = new JSONObject(json);
                    if (!jsonObject.has("transmarker"))
                    {
                        jsonObject.put("transmarker", "");
                    }
                    jsondict = new RssBundle().keyvalue(jsonObject).getBundle();
                    String adapter = jsonObject.getString("adapter");
                    for (Method item : jsAdapter.getClass().getMethods())
                    {
                        if (item.getName().equals(adapter) && item.getParameterTypes().length == 0)
                        {
                            item.invoke(jsAdapter);
                            return;
                        }
                    }
                    Toast.makeText(activity,adapter + "方法不存在",Toast.LENGTH_LONG).show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } });
    }

    /**
     * Values pass through String.valueOf, so numbers and numeric strings both work. For example,
     * "30.5" and 30.5 both become 30.5. A missing key becomes "null" and fails parsing, which
     * sends onComputeDistanceFail with the message instead of the distance.
     */
    public void ComputeDistance()
    {
        Bundle bundle = new Bundle();
        bundle.putString("adapter", "onComputeDistance");
        try
        {
            bundle.putFloat("distance", AMapUtils.calculateLineDistance(
                    new LatLng(Double.parseDouble(String.valueOf(jsondict.get("p1lat"))),Double.parseDouble(String.valueOf(jsondict.get("p1lng")))),
                    new LatLng(Double.parseDouble(String.valueOf(jsondict.get("p2lat"))),Double.parseDouble(String.valueOf(jsondict.get("p2lng"))))));
        }
        catch (Exception ex)
        {
            bundle.putString("adapter", "onComputeDistanceFail");
            bundle.putString("error", ex.getMessage());
        }
        RssAppCallBack(bundle);
    }

    /**
     * "points" is a JSON array of {lat,lng}. The last point is the destination and all earlier
     * ones are origins. For example, three points give origins 0 and 1 and destination 2. Fewer
     * than two points return without a query or an event. The listener sends only the first result
     * item, and an empty result sends onRouteDistance without values.
     */
    public void RouteDistance() throws Exception
    {
        DistanceSearch distsearch = new DistanceSearch(activity);
        distsearch.setDistanceSearchListener(new DistanceSearch.OnDistanceSearchListener()
        {
            @Override
            public void onDistanceSearched(DistanceResult results, int arg1)
            {
                Bundle bundle = new Bundle();
                bundle.putString("adapter", "onRouteDistance");
                for (DistanceItem item : results.getDistanceResults())
                {
                    bundle.putDouble("distance", item.getDistance());
                    bundle.putDouble("duration", item.getDuration());
                    bundle.putInt("errcode", item.getErrorCode());
                    bundle.putString("errinfo", item.getErrorInfo());
                    bundle.putInt("destid", item.getDestId());
                    bundle.putInt("originid", item.getOriginId());
                    break;
                }
                RssAppCallBack(bundle);
            }
        });

        List<LatLonPoint> origins = new ArrayList<LatLonPoint>();
        JSONObject item = null;
        JSONArray jsonarray = new JSONArray(jsondict.getString("points"));
        int length = jsonarray.length();
        if(length < 2)
        {
            return;
        }
        for(int i = 0; i < length - 1; i++)
        {
            item = jsonarray.getJSONObject(i);
            origins.add(new LatLonPoint(item.getDouble("lat"),item.getDouble("lng")));
        }
        DistanceQuery query = new DistanceQuery();
        query.setOrigins(origins);
        item = jsonarray.getJSONObject(length - 1);
        query.setDestination(new LatLonPoint(item.getDouble("lat"),item.getDouble("lng")));
        query.setType(DistanceSearch.TYPE_DRIVING_DISTANCE);
        distsearch.calculateRouteDistanceAsyn(query);
    }

    /**
     * Permission retry uses code 6. One MapLocation is kept across calls, so option changes
     * persist. Once "mode" has selected device sensors, later calls without "mode" keep that mode.
     * "stop" stops and returns before any option is read. "once" is set fresh on every start.
     */
    public void LocationListener()
    {
        if (!PowerHelper.LocationListener())
        {
            return;
        }
        try
        {
            if (mapLocation == null)
            {
                mapLocation = new MapLocation(this);
            }
            if (jsondict.containsKey("stop"))
            {
                mapLocation.stopLocation();
                return;
            }
            if (jsondict.containsKey("mode"))
            {
                mapLocation.mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            }
            if (jsondict.containsKey("time"))
            {
                mapLocation.mapLocationClientOption.setInterval(jsondict.getInt("time", 5000));
            }
            mapLocation.once = jsondict.containsKey("once");
            mapLocation.mapLocationClientOption.setOnceLocation(mapLocation.once);
            mapLocation.startLocation();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * setSystemUiVisibility replaces the whole flag set. On API 23 and above, the second call
     * drops LAYOUT_STABLE and keeps fullscreen layout plus dark status text.
     */
    public void SetStatusBar()
    {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.BLACK);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags = attributes.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏文字色为深色
        }
    }

    /**
     * Clears the WebView cache and the cachepath directory, then reports onClearCache. CleanCache
     * instead empties the app's internal cache directory and reports nothing.
     */
    public void ClearCache()
    {
        webView.clearCache(true);
        FileHelper.deleteDir(AppConfig.cachepath);
        RssAppCallBack(new RssBundle("onClearCache").getBundle());
    }

    public void ClearHistory()
    {
        webView.clearHistory();
    }

    /**
     * Keeps the current size parameters and leaves a fixed 300-pixel bottom margin.
     */
    public void ResetLayout()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(webView.getLayoutParams());
        layoutParams.setMargins(0,0,0,300);
        webView.setLayoutParams(layoutParams);
    }

    /**
     * Text after the first comma is taken as the payload, so "data:image/png;base64,AAAA" becomes
     * "AAAA". A comma at index 0 is not stripped. The image is saved as temp.jpg, becomes
     * file_name, and is cropped; the crop returns as code 8 with path temp.jpg.
     */
    public void Base64Image() throws Exception
    {
        String base64data = jsondict.getString("base64", "");
        if (base64data.isEmpty())
        {
            Toast.makeText(activity, "参数值不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (base64data.indexOf(",") > 0)
        {
            base64data = base64data.split(",")[1];
        }
        byte[] decode = Base64.decode(base64data, Base64.DEFAULT);
        file_name = AppConfig.filepath+"temp.jpg";
        File file = new File(file_name);
        GraphicHelper.save(BitmapFactory.decodeByteArray(decode, 0, decode.length), file_name);
        PhotoCut(Uri.fromFile(file));
    }

    /**
     * The local name is filepath plus the URL's last segment. On the first call the file is only
     * downloaded and no reader opens, so the page must call again once the download has finished.
     */
    public void PdfReader()
    {
        try
        {
            String url = jsondict.getString("url");
            String filename = AppConfig.filepath+url.substring(url.lastIndexOf("/") + 1);
            File file = new File(filename);
            if (!file.exists())
            {
                new FileDownHelper(this).downFile(url, filename);
                return;
            }
            Intent intent = new Intent();
            intent.setClass(activity, com.obsalin.pdf.PdfReader.class);
            intent.putExtra("json", new JSONObject().put("path", filename).toString());
            activity.startActivityForResult(intent, 85);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Drops everything before the first "{" and then that brace. For example, "x={\"a\":1}"
     * becomes "\"a\":1}".
     */
    private String JsonJoin(String data)
    {
        return data.replaceFirst("^[^{]+", "").substring(1);
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        Log.v("onSensorChanged","onSensorChanged");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        Log.v("onAccuracyChanged","onAccuracyChanged");
    }


    public boolean onBackKeyDown(int keyCode)
    {
        if(videoLandscape)
        {
            videoLandscape = false;
            return false;
        }
        String url = webView.getUrl();
        if(url.startsWith("file://"))
        {
            RollBack();
            return !webView.canGoBack();
        }
        if(webView.canGoBack())
        {
            webView.goBack();
            return false;
        }
        return true;
    }

    public void onStart()
    {

    }

    /**
     * Suppressed until Ready has run, so the page is not told about resumes before its handlers
     * exist.
     */
    public void onResume()
    {
        if(!isReady)
        {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("adapter", "onResume");
        RssAppCallBack(bundle);
    }

    /**
     * Only the Ali player follows the lifecycle. onStop stops it but keeps the instance, and
     * onDestroy drops it, so the next AliPlayer call builds a new one.
     */
    public void onPause()
    {
        if(mediaPlayer != null)
        {
            mediaPlayer.pause();
        }
    }

    public void onStop()
    {
        if(mediaPlayer != null)
        {
            mediaPlayer.stop();
        }
     }

    public void onDestroy()
    {
        if(mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
    }

    /**
     * Loads the URL in a new off-screen RssWebView configured by AliAppConfig; nothing is reported
     * from here.
     */
    @JavascriptInterface
    public void AliPay()
    {
        RssWebView webView = new RssWebView(activity);
        new AliAppConfig(activity,webView,this);
        webView.loadUrl(jsondict.getString("url"));
    }

    /**
     * payV2 runs on its own thread because it blocks until the payment flow ends. onPay is sent on
     * the pay channel after it returns, whatever the outcome, and the result map is not forwarded.
     */
    @JavascriptInterface
    public void AliApp()
    {
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    PayTask alipay = new PayTask(activity);
                    String paydata = jsondict.getString("paydata","");
                    alipay.payV2(paydata,true);
                    jsAdapter.RssAppPayCallBack(new RssBundle().adapter("onPay").getBundle());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Every PayReq field except packageValue comes from the call arguments, and the app id is
     * registered before sending. The payment result does not return through this method.
     */
    public void WeiXinApp()
    {
        WeiXinPayAppID = jsondict.getString("appid");
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, WeiXinPayAppID);
        msgApi.registerApp(WeiXinPayAppID);
        PayReq request = new PayReq();
        request.appId = jsondict.getString("appid");
        request.partnerId = jsondict.getString("mch_id");
        request.prepayId = jsondict.getString("prepay_id");
        request.packageValue = "Sign=WXPay";
        request.nonceStr = jsondict.getString("nonce_str");
        request.timeStamp = jsondict.getString("timestamp");
        request.sign = jsondict.getString("sign");
        msgApi.sendReq(request);
    }

    public void ImageView()
    {

    }

    /**
     * A SurfaceView must be set first. The player is built once, rotated 270 degrees and set to
     * live mode. On prepare, height = videoWidth × (screenWidth / videoHeight) to fit the rotated
     * frame. For example, a 1280x720 video on a 1080-wide screen gets a height of 1920. The top
     * margin is read from "top" at prepare time.
     */
    public void AliPlayer()
    {
        if(surfaceView == null)
        {
            Toast.makeText(activity, "请准备播放视图", Toast.LENGTH_LONG).show();
            return;
        }
        if(mediaPlayer == null)
        {
            mediaPlayer = new AliMediaPlayer(activity, surfaceView,this);
            mediaPlayer.setRenderRotate(MediaPlayer.VideoRotate.ROTATE_270);
            mediaPlayer.enableNativeLog();
            mediaPlayer.setMediaType(MediaPlayer.MediaType.Live);
            mediaPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener()
            {
                @Override
                public void onPrepared() {
                    surfacewidth = AppConfig.displayMetrics(activity).widthPixels;
                    surfaceheight = (int)(mediaPlayer.getVideoWidth() * (surfacewidth * 1.0 / mediaPlayer.getVideoHeight()));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, surfaceheight);
                    layoutParams.topMargin = jsondict.getInt("top",0);
                    surfaceView.setLayoutParams(layoutParams);
                    mediaPlayer.onPrepared();
                    mediaPlayer.play();
                }
            });
        }

       switch (jsondict.getString("action"))
       {
           case "play":
               String url = jsondict.getString("url","");
               if(url.isEmpty())
               {
                   Toast.makeText(activity, "请设置播放地址", Toast.LENGTH_LONG).show();
                   return;
               }
               // The cache name is filepath + MD5 of the URL + the URL's extension, so ".../a.mp4"
               // maps to filepath + md5 + ".mp4". "iscache" true treats url as a name under
               // filepath. Otherwise an existing cached file takes the place of the remote URL.
               String filename = AppConfig.filepath + EncryptHelper.Md5(url).concat(url.substring(url.lastIndexOf(".")));
               if(jsondict.getBoolean("iscache",false))
               {
                   url = AppConfig.filepath + url;
               }
               else if(FileHelper.isFileExist(filename))
               {
                   url = filename;
               }
               mediaPlayer.prepareToPlay(url);
               return;
           case "replay":
               mediaPlayer.play();
               return;
           case "stop":
               mediaPlayer.stop();
               return;
           case "fullscreen":
               mediaPlayer.setRenderRotate(MediaPlayer.VideoRotate.ROTATE_0);
               surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
               return;
           case "exitfullscreen":
               mediaPlayer.setRenderRotate(MediaPlayer.VideoRotate.ROTATE_270);
               surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, surfaceheight));
               return;
       }
    }

    
    /**
     * "launch" needs a non-empty id and opens the live activity with code 34. Any other action
     * sends the whole argument bundle as message data to handler.
     */
    public void Live()
    {
        if(jsondict.get("action").equals("launch"))
        {
            if(jsondict.getString("id","").isEmpty())
            {
                Toast.makeText(activity, "视频直播ID不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(activity,VedioLiveActivity.class);
            intent.putExtras(jsondict);
            activity.startActivityForResult(intent,34);
            return;
        }
        Message message = new Message();
        message.setData(jsondict);
        handler.sendMessage(message);
    }
    
    /**
     * Works only when the package com.tencent.mm is installed. The URL is loaded in an off-screen
     * RssWebView with the given referer header. Both a missing app and an exception end at the
     * failure toast.
     */
    public void WeiXinPay()
    {
        if(AppIsSetup("com.tencent.mm"))
        {
            try
            {
                RssWebView webView = new RssWebView(activity);
                new WeiXinPayWebConfig(activity,webView,this);
                HashMap<String,String> referer = new HashMap<String,String>();
                referer.put("referer",jsondict.getString("referer"));
                webView.loadUrl(jsondict.getString("url"),referer);
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Toast.makeText(activity, "支付失败，微信没有安装！", Toast.LENGTH_LONG).show();
    }
    
    public void Share()
    {
        ShareHelper.factory(this).Share();
    }
    
    public void Login()
    {
        LoginHelper.factory(this).login();
    }
    
    /**
     * "ch" tells whether filepath + filename exists and is sent on the down-file channel.
     */
    public void isCache()
    {
        RssAppDownFileCallBack(new RssBundle().keyvalue("ch", (FileHelper.isFileExist(AppConfig.filepath+jsondict.getString("filename")))).getBundle());
    }


    /**
     * Empty body: a factory call naming it finds a method, so there is no missing-method toast,
     * but nothing happens.
     */
    public void Focus()
    {

    }

    public void MapNavAutoMode()
    {

    }

    public void onNewIntent(Intent intent)
    {

    }

}
