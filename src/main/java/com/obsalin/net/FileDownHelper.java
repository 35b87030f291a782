/*
 * Downloads a URL to a file on a background thread, showing a horizontal progress dialog and
 * reporting start, progress, completion or error to the adapter's RssAppDownFileCallBack as
 * bundles tagged with a marker. The constructor reads loadmsg, background and showinfo from the
 * adapter's jsondict. softUpdate reuses the same path but scales progress to KiB and installs the
 * APK when the file is complete. Dialog changes and the error toast go through Handlers created on
 * the constructing thread.
 */
package com.obsalin.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obsalin.core.AppConfig;
import com.obsalin.core.EncryptHelper;
import com.obsalin.core.FileHelper;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.RssBundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//http请求
public class FileDownHelper {

    /**
     * Divisor applied to byte counts before they reach the dialog: 1 keeps bytes, while softUpdate
     * sets 1024 so a 5,242,880-byte file gives max 5120.
     */
    public int cardinality=1;
    private Context activity;
    private Bundle jsondict;
    public ProgressDialog loaddialog ;
    /**
     * When false, a failed download still hides the dialog but shows no toast.
     */
    private boolean showinfo=true;
    /**
     * Set only by softUpdate; after a successful download it triggers installApk on the saved
     * file.
     */
    boolean isSoftUpdate=false;

    public FileDownHelper(JsAdapterHelper jsAdapter){

        this.activity = jsAdapter.activity;
        this.jsAdapter=jsAdapter;
        this.jsondict = jsAdapter.jsondict;
        loaddialog=new ProgressDialog(activity);
        loaddialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loaddialog.setCancelable(false);
        loaddialog.setMessage(this.jsondict.getString("loadmsg","正在下载中..."));
        // background defaults to true, so the dialog stays hidden here unless the caller asks
        // otherwise; softUpdate shows it itself.
        if(!this.jsondict.getBoolean("background",true)) loaddialog.show();
        showinfo=this.jsondict.getBoolean("showinfo",true);
    }

   /**
    * Fields are set before downFile starts the thread, so the worker sees cardinality 1024 and
    * isSoftUpdate true.
    */
   public void softUpdate(String httpurl){
        loaddialog.show();
        cardinality=1024;
        isSoftUpdate=true;
       downFile(httpurl);
    }

    JsAdapterHelper jsAdapter;
    /**
     * Used only for the error toast text; only the one-argument downFile sets it.
     */
    String httpurl="";
    public void downFile(String httpurl) {
        this.httpurl=httpurl;
      this.downFile(httpurl,null);
    }

    /**
     * Bound to the Looper of the thread that builds the helper, so posted runnables run there, not
     * on the download thread.
     */
    Handler handler=new Handler();
    /**
     * Returns at once; the whole transfer runs on a new Thread. A null fpath means the file goes
     * to the cache directory.
     */
    public void downFile(final String httpurl, final String fpath){
        new Thread()
        {
            public void run()
            {
                try
                {
                    String filepath = fpath;
                    URL url = new URL(httpurl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The lowercase MD5 of the URL tags every callback for this download and names
                    // the cached file.
                    String marker= EncryptHelper.Md5(httpurl).toLowerCase();
                    InputStream in = conn.getInputStream();
                    String name = httpurl.substring(httpurl.lastIndexOf("/") + 1);
                    // For ".../b.apk" the path is cachepath + marker + ".apk"; a last segment with
                    // no dot gets no extension.
                    if(fpath==null)
                        filepath= AppConfig.cachepath + marker + (name.contains(".") ? name.substring(name.lastIndexOf(".")) : ""); //设置路径
                    File file = new File(filepath);
                    if (file.exists())
                    {
                        file.delete();
                    }
                    file.createNewFile();
                    // 所创建一个写文件的对象
                    OutputStream out = new FileOutputStream(file);
                    byte buffer[] = new byte[128];
                    // 得到要下载的文件的大小
                    int filesize=conn.getContentLength();
                    // getContentLength gives -1 when the length is unknown, so max becomes -1 with
                    // cardinality 1 or 0 with 1024.
                    loaddialog.setMax(filesize/cardinality);
                    //回调下载开始
                    jsAdapter.RssAppDownFileCallBack(new RssBundle().onStart().keyvalue("path",filepath).keyvalue("marker",marker).keyvalue("filesize",filesize).getBundle());
                    int downsize=0;
                    int progress=0;
                    // 读取大文件，长度未知(-1)时读到流结束
                    while (filesize < 0 || downsize < filesize)
                    {
                        // A read of -1 at end of stream, or of 0, ends the loop even when the
                        // content length was not reached.
                        int temp = in.read(buffer);
                        if (temp <= 0)
                        {
                            break;
                        }else{
                            out.write(buffer, 0, temp);
                            downsize+=temp;
                            loaddialog.setProgress(downsize/cardinality);
                            // Counts reads, not bytes, so with 128-byte reads a progress callback
                            // comes at most every 1,310,720 bytes.
                            progress++;
                            // 每读取10240次回调一次进度
                            if(progress%10240==0) jsAdapter.RssAppDownFileCallBack(new RssBundle().onProgress().keyvalue("marker",marker).keyvalue("filesize",filesize).keyvalue("downsize",downsize).getBundle());
                        }

                    }
                    //回调最终进度
                    jsAdapter.RssAppDownFileCallBack(new RssBundle().onProgress().keyvalue("marker",marker).keyvalue("filesize",filesize).keyvalue("downsize",downsize).getBundle());
                    in.close();
                    out.close();
                    //回调下载完成
                    jsAdapter.RssAppDownFileCallBack(new RssBundle().onComplete().keyvalue("marker",marker).getBundle());
                    // The dialog is hidden on the handler's thread rather than the download
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loaddialog.hide();
                        }
                    });


                    if(isSoftUpdate) {
                        FileHelper.installApk(activity,filepath);
                    }


                }
                catch (Exception ex)
                {
                    jsAdapter.RssAppDownFileCallBack(new RssBundle().onError(ex).getBundle());
                    // The empty Message reaches handleMessage, which hides the dialog and may show
                    // the toast.
                    msgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            msgHandler.sendMessage(new Message());
                        }
                    });
                    ex.printStackTrace();
                }
            }
        }.start();
    }


     Handler msgHandler=new Handler(){
        public void handleMessage(Message msg) {
            loaddialog.hide();
            // httpurl holds the URL only when the one-argument downFile was used.
            if(showinfo) Toast.makeText(activity,httpurl+"请求出错，请检查请求地址是否正确！", Toast.LENGTH_LONG).show();
        }
    };



}
