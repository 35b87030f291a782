/*
 * Collects bundle entries as strings, drops excluded keys and signs what remains. keyvalue and
 * clear return this, so a caller chains build and filter, then sorts, then signs.
 */
package com.obsalin.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

//签名用的键值表：排序后按 key=value 以&连接，再加后缀取MD5
public class DictExtend {

    /**
     * LinkedHashMap keeps insertion order until sort swaps it for a key-ordered TreeMap. sort must
     * therefore precede md5sign for the signature to be stable.
     */
    Map<String, String> dict = new LinkedHashMap<>();

    public DictExtend keyvalue(Bundle bundle) {
        for (String key : bundle.keySet()) {
            // String.valueOf turns a null value into the text "null". A key added twice keeps its
            // last value.
            dict.put(key, String.valueOf(bundle.get(key)));
        }
        return this;
    }

    public DictExtend clear(String[] keys) {
        for (String key : keys) {
            dict.remove(key);
        }
        return this;
    }

    public void sort() {
        dict = new TreeMap<>(dict);
    }

    public String md5sign(String suffix) {
        List<String> items = new ArrayList<>();
        for (Map.Entry<String, String> item : dict.entrySet()) {
            items.add(item.getKey() + "=" + item.getValue());
        }
        return EncryptHelper.Md5(StringExtend.join(items) + suffix);
    }
}
