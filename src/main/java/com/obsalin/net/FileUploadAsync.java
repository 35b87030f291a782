/*
 * Uploads one file as a multipart POST inside an AsyncTask, taking path, url, header, width and
 * maxsize from the adapter's jsondict. Results go to RssAppUpFileCallBack as start, progress,
 * complete or error bundles. The request entity is wrapped so every byte written adds to a running
 * count that is published as progress. Factory is the entry point from script actions: it starts a
 * camera, gallery or file-picker flow that later leads to an upload.
 */
package com.obsalin.net;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.obsalin.core.GraphicHelper;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.RssBundle;
import com.obsalin.core.StringExtend;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FileUploadAsync extends AsyncTask<Void, Long, Void> {
    /**
     * The adapter whose callbacks receive every result.
     */
    JsAdapterHelper jsAdapter; // 回调指针
    /**
     * The same Bundle as the adapter's jsondict, so UpLoad(fileName) writing path into jsondict is
     * seen here.
     */
    Bundle params;//参数
    /**
     * Running total of bytes written across both write overloads; it is never reset, so each
     * upload needs a new task.
     */
    long length=0;
    /**
     * Total multipart length, set before the start callback and sent with every progress update.
     */
    int filesize=0;


    public FileUploadAsync(JsAdapterHelper jsAdapter) {
        this.jsAdapter = jsAdapter;
        this.params = jsAdapter.jsondict;

    }

    /**
     * AsyncTask runs this on the UI thread; only the first published value is forwarded.
     */
    @Override
    protected void onProgressUpdate(Long... progress) {
        jsAdapter.RssAppUpFileCallBack(new RssBundle().onProgress().keyvalue("progress",progress[0]).keyvalue("size",filesize).getBundle());
    }

    /**
     * Always returns null; the outcome reaches the caller only through callbacks made from this
     * background thread.
     */
    @Override
    protected Void doInBackground(Void... unused) {

        // 若没有网络
        if (!NetHelper.isNetworkConnected(jsAdapter.activity)) {
            jsAdapter.RssAppUpFileCallBack(new RssBundle().onError("网络不可用，文件未上传").getBundle());
            return null;
        }
        try {
            String path=params.getString("path","");
            if(path.isEmpty()) throw new Exception("请设置需要上传的文件，参数：path");
            // Rejects paths that fail StringExtend.matches against a dot followed by one to ten
            // word characters.
            if(!StringExtend.matches(path,"\\.\\w{1,10}")) throw new Exception("文件类型出错！");
            String httpUrl=params.getString("url","");
            if(httpUrl.isEmpty()) throw new Exception("文件上传服务器端接口数据地址没有设置！");
            File upfile=new File(path);

            // String.matches must match the whole path and is case-sensitive, so "p.png" is
            // replaced by a thumbnail named "thumbnail.png", default width 480, but "p.PNG" is
            // not.
            if(path.matches(".*(jpg|png)$")) {
                //若是图片，默认480
                        upfile=new File(GraphicHelper.Thumbnail(path,"thumbnail."+upfile.getName().substring(upfile.getName().lastIndexOf(".")+1),params.getInt("width",480)));

            }

            HttpPost httpRequest = new HttpPost(httpUrl);
            //设置http 请求头信息
            JSONObject header=new JSONObject(params.getString("header","{}"));
            for(Iterator<String> it = header.keys(); it.hasNext();){
                String k=it.next();
                httpRequest.setHeader(k,header.getString(k));
            }
            MultipartEntity multiEntity = new MultipartEntity() {
                public void writeTo(OutputStream outstream) throws java.io.IOException {
                    // Both write overloads are overridden because FilterOutputStream's array write
                    // otherwise calls write(int) once per byte.
                    FilterOutputStream countingStream = new FilterOutputStream(outstream) {
                        @Override
                        public void write(@NonNull byte[] b, int off, int len) throws IOException {
                            out.write(b, off, len);
                            length += len;
                            publishProgress(length);
                        }

                        @Override
                        public void write(int oneByte) throws IOException {
                            out.write(oneByte);
                            ++length;
                            publishProgress(length);
                        }
                    };
                    // A write failure is wrapped as IOException so client.execute fails and the
                    // outer catch reports it.
                    try {
                        super.writeTo(countingStream);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        countingStream.flush();
                        countingStream.close();
                        throw new IOException(ex);
                    }
                }
            };

            multiEntity.addPart("upfile", new FileBody(upfile));
            //http请求包总长度
            filesize=(int) multiEntity.getContentLength();
            // The size check comes before the start callback and before any network traffic.
            if(filesize>params.getInt("maxsize", 100*1024*1024)) throw new Exception("上传文件大小默认最大100M，请设置参数：maxsize！");
            jsAdapter.RssAppUpFileCallBack(new RssBundle().onStart().keyvalue("size",filesize).getBundle());
            httpRequest.setEntity(multiEntity);
            HttpClient client = new DefaultHttpClient();
            HttpResponse httpResp = client.execute(httpRequest, new BasicHttpContext());
            // The body is read before the status check so a server error message can become the
            // exception text.
            String resp = EntityUtils.toString(httpResp.getEntity());
            client.getConnectionManager().shutdown();
            //TODO：这里需要检测会不会返回204，因为httpResp.getEntity()可能为空
            int code = httpResp.getStatusLine().getStatusCode();
            // Only status 200 counts as success; any other code reports an error whose message is
            // the response body.
            if (code != 200)  throw new Exception(resp);
            jsAdapter.RssAppUpFileCallBack(new RssBundle().onComplete().parseJson(resp).getBundle());

        } catch (Exception e) {
            e.printStackTrace();
            jsAdapter.RssAppUpFileCallBack(new RssBundle().onError(e).getBundle());
            return null;
        }
        return null;
    }

    /**
     * Runs on AsyncTask's default executor; the String overload sets path first and runs on the
     * thread pool.
     */
    public void UpLoad() {
        this.execute();
    }
    public void UpLoad(String fileName) {
        jsAdapter.jsondict.putString("path",fileName);
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For camera or gallery, action becomes "upload", or "cutupload" when a cut key is present,
     * before the adapter's picker runs. The file and webview actions open a document picker with
     * request codes 20 and 16. Any other action does nothing, and a null action throws
     * NullPointerException at the String switch.
     */
    public static void Factory(JsAdapterHelper jsAdapter){
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        String action=jsAdapter.jsondict.getString("action");
        switch (action) {
            case "takephoto"://from camera
                jsAdapter.jsondict.putString("action",(jsAdapter.jsondict.containsKey("cut")?"cut":"")+"upload");
                jsAdapter.TakePhotos();
                break;
            case "gallery"://上传相册图片
                jsAdapter.jsondict.putString("action",(jsAdapter.jsondict.containsKey("cut")?"cut":"")+"upload");
                jsAdapter.GallerySelect();
                break;
            case "file"://上传文件
                i.setType("*/*");//任意类型文件
                i.addCategory(Intent.CATEGORY_OPENABLE);
                jsAdapter.activity.startActivityForResult(i, 20);
                break;
            case "webview"://浏览器页面上传文件
                i.setType("*/*");//任意类型文件
                i.addCategory(Intent.CATEGORY_OPENABLE);
                jsAdapter.activity.startActivityForResult(i, 16);
                break;
        }
    }

}
