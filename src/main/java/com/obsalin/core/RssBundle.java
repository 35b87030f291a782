/*
 * Wraps an Android Bundle as a chainable builder of callback messages. Each message carries an
 * "adapter" key naming the event, plus extra key-values, and can be rendered as a JSON object
 * string or a readable list. The onX methods start a fresh bundle, so they must be called before
 * keyvalue, or earlier values are lost. Values from maps, bundles, objects and parsed JSON all
 * land in the same bundle, and a later put overwrites an earlier one with the same key.
 */
package com.obsalin.core;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RssBundle {

    Bundle bundle = new Bundle();

    public RssBundle() {
    }

    public RssBundle(String adapter) {
        this.adapter(adapter);
    }

    public RssBundle keyvalue(String key, String value) {
        this.bundle.putString(key, value);
        return this;
    }

    public RssBundle keyvalue(Map<String, String> data) {
        for(String key : data.keySet()){
            this.keyvalue(key, data.get(key));
        }
        return this;
    }

    /**
     * Any object is stored as its String.valueOf text, so toJson later quotes it: an Integer 5
     * becomes the string "5", not a number.
     */
    public RssBundle keyvalue(String key, Object value) {
        this.bundle.putString(key, String.valueOf(value));
        return this;
    }

    public RssBundle keyvalue(Bundle bundle) {
        this.bundle.putAll(bundle);
        return this;
    }

    /**
     * On malformed input the bundle is replaced by an onError message, discarding everything put
     * before.
     */
    public RssBundle parseJson(String data) {
        try {
            this.keyvalue(new JSONObject(data));
        } catch (JSONException e) {
            this.onError(e);
        }
        return this;
    }

    public String toJson() {
        Set<String> keys = this.bundle.keySet();
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            Object value = this.bundle.get(key);
            // Numbers and booleans are written bare and everything else is quoted, so adapter
            // onProgress with progress 42 gives {"adapter":"onProgress","progress":42}; key order
            // follows the bundle's key set.
            values.add(JSONObject.quote(key) + ":" + (value instanceof Number || value instanceof Boolean ? value : JSONObject.quote(String.valueOf(value))));
        }
        return "{" + TextUtils.join(",", values) + "}";
    }

    public RssBundle keyvalue(JSONObject data) {
        Iterator<String> it = data.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                Object value = data.opt(key);
                // The simple class name picks the typed put. JSON strings, nested objects, arrays
                // and the JSON null marker all fall to the default and are stored through
                // getString.
                String type = value.getClass().getName().replace("java.lang.", "");
                switch (type) {
                    case "Boolean":
                        this.bundle.putBoolean(key, data.getBoolean(key));
                        break;
                    case "Integer":
                        this.bundle.putInt(key, data.getInt(key));
                        break;
                    case "Double":
                        this.bundle.putDouble(key, data.getDouble(key));
                        break;
                    case "Long":
                        this.bundle.putLong(key, data.getLong(key));
                        break;
                    default:
                        this.bundle.putString(key, data.getString(key));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }


    public RssBundle adapter(String adapter) {
        this.bundle.putString("adapter", adapter);
        return this;
    }

    public RssBundle onProgress() {
        // Like the other event builders, this replaces the bundle, so the message holds only the
        // event name and its own fields.
        this.bundle = new Bundle();
        this.bundle.putString("adapter", "onProgress");
        return this;
    }

    public RssBundle onProgress(Integer progress) {
        this.bundle = new Bundle();
        this.bundle.putString("adapter", "onProgress");
        this.bundle.putInt("progress", progress);
        return this;
    }

    public RssBundle onError(Exception e) {
        this.bundle = new Bundle();
        this.bundle.putString("adapter", "onError");
        // Only CR-LF pairs are removed; a lone newline in the exception text stays.
        this.bundle.putString("error", e.toString().replaceAll("\r\n", ""));
        return this;
    }

    public RssBundle onStart() {
        this.bundle = new Bundle();
        this.bundle.putString("adapter", "onStart");
        return this;
    }

    public RssBundle onCancel() {
        this.bundle = new Bundle();
        this.bundle.putString("adapter", "onCancel");
        return this;
    }

    public RssBundle onStop() {
        this.bundle = new Bundle();
        this.bundle.putString("adapter", "onStop");
        return this;
    }

    public RssBundle onError(String e) {
        this.bundle = new Bundle();
        this.bundle.putString("adapter", "onError");
        this.bundle.putString("error", e);
        return this;
    }

    public RssBundle onComplete() {
        this.bundle = new Bundle();
        this.bundle.putString("adapter", "onComplete");
        return this;
    }

    public RssBundle onSucceed() {
        this.bundle = new Bundle();
        this.bundle.putString("adapter", "onSucceed");
        return this;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    @Override
    public String toString() {
        Set<String> keys = this.bundle.keySet();
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            values.add(key + "=" + this.bundle.get(key));
        }
        // Produces text such as [adapter=onStart, progress=5].
        return Arrays.toString(values.toArray());
    }
}
