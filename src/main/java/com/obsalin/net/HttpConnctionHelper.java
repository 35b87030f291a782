/*
 * Makes one blocking HTTP request for each call to getbody or getimage, each through a fresh
 * connection from open. Without post the request is a GET. After post it becomes a form POST with
 * the stored body and extra headers. getbody also sends the body to the handler, while getimage
 * only returns the decoded bitmap. Both do network work on the calling thread, so they must run
 * off the main thread.
 */
package com.obsalin.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.obsalin.core.StringExtend;

//http请求，结果以消息(what=2，data为响应内容)交给handler
public class HttpConnctionHelper {

    private String url;
    private Handler handler;
    private String form;
    private Map<String, String> header;

    public HttpConnctionHelper(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    //POST表单，header为附加的请求头，可为null
    public HttpConnctionHelper post(Map<String, String> map, Map<String, String> header) {
        List<String> items = new ArrayList<>();
        try {
            for (String key : map.keySet()) {
                // Keys and values are URL-encoded in UTF-8. A null value throws inside the loop,
                // and the pairs after it are dropped.
                items.add(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(map.get(key), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // form is set even when the map is empty, so any post call turns the request into a POST.
        this.form = StringExtend.join(items);
        this.header = header;
        return this;
    }

    private InputStream open() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each time out after 10 seconds.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // Custom headers are set before the form content type, so a Content-Type given in header
        // is replaced for POSTs.
        if (header != null) {
            for (String key : header.keySet()) {
                conn.setRequestProperty(key, header.get(key));
            }
        }
        if (form != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        // getInputStream throws for HTTP error statuses, and both callers treat that as a failure.
        return conn.getInputStream();
    }

    public String getbody() {
        String body = "";
        try {
            InputStream in = open();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte buffer[] = new byte[4096];
            int temp;
            while ((temp = in.read(buffer)) > 0) {
                out.write(buffer, 0, temp);
            }
            in.close();
            body = out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the handler gets no message and the empty string is returned.
            return body;
        }
        if (handler != null) {
            // The message carries what = 2 and the body under "data". An empty response body is
            // still sent.
            Message msg = handler.obtainMessage(2);
            Bundle bundle = new Bundle();
            bundle.putString("data", body);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        return body;
    }

    public Bitmap getimage() {
        try {
            InputStream in = open();
            // decodeStream returns null for data it cannot decode, which matches the
            // network-failure result.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
