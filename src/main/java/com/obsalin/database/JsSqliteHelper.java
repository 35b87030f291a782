/*
 * Runs one SQLite command described by a Bundle of string fields and reports the outcome to the
 * page through the adapter. A caller assigns dict and then calls execute. execute opens the table
 * from tablename and fielditem, stages the keyvalue columns, performs the action and closes the
 * shared connection. Every path, success or exception, ends in a single RssAppCallBack. That call
 * carries an adapter name such as onSqlQuery or onSqlError, tagged with the customevent read from
 * the adapter at construction.
 */
package com.obsalin.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.obsalin.core.JsAdapterHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class JsSqliteHelper extends DataBase {
    String customevent;
    private JsAdapterHelper adapter;
    /**
     * Must be assigned before execute. It supplies tablename, fielditem, keyvalue, action, where,
     * whereargs, fields, orderby and limit.
     */
    public Bundle dict;

    public JsSqliteHelper(Context context, JsAdapterHelper adapter) throws Exception {
        super(context);
        this.adapter = adapter;
        this.customevent = adapter.jsondict.getString("customevent");
    }

    private String FormatJson(String json) {
        try {
            return json.replace("\":", "\\\":")
                    .replace(":\"", ":\\\"")
                    .replace(",\"", ",\\\"")
                    .replace("\",", "\\\",")
                    .replace("{\"", "{\\\"")
                    .replace("\"}", "\\\"}")
                    .replace("\":[", "\\\":[")
                    .replace("],\"", "],\\\"")
                    .replace("\\\\\"", "\\\"")
                    .replace(":[\"", ":[\\\"")
                    .replace("\"]}", "\\\"]}");
        } catch (Exception e) {
            return json;
        }
    }

    public void execute() {
        Bundle ret = new Bundle();
        try {
            this.openDB(this.dict.getString("tablename"), this.dict.getString("fielditem"));
            // Without a keyvalue entry no action runs, not even drop or dump, and the callback
            // receives an empty bundle.
            if (this.dict.containsKey("keyvalue")) {
                JSONObject jsonvalue = new JSONObject(this.dict.getString("keyvalue"));
                Iterator<String> it = jsonvalue.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    this.keyvalue(key, jsonvalue.getString(key));
                }
                String where = this.dict.getString("where");
                String whereargs = this.dict.getString("whereargs");
                String fields = this.dict.getString("fields");
                switch (this.dict.getString("action")) {
                    case "drop":
                        this.Drop();
                        ret.putString("adapter", "onSqlDrop");
                        break;
                    case "dump":
                        this.Dump();
                        ret.putString("adapter", "onSqlDump");
                        break;
                    case "append":
                        this.append();
                        Cursor c = database.rawQuery("select last_insert_rowid() from " + this.tablename, null);
                        int insertId = 0;
                        if (c.moveToFirst()) {
                            insertId = c.getInt(0);
                        }
                        c.close();
                        ret.putString("adapter", "onSqlAppend");
                        ret.putInt("autoid", insertId);
                        break;
                    case "delete":
                        // whereargs is split on commas, so "3,7" binds two arguments; an empty
                        // string means no arguments.
                        this.delete(where, whereargs.isEmpty() ? null : this.dict.getString("whereargs").split(","));
                        ret.putString("adapter", "onSqlDelete");
                        break;
                    case "update":
                        this.update(where, whereargs.isEmpty() ? null : this.dict.getString("whereargs").split(","));
                        ret.putString("adapter", "onSqlUpdate");
                        break;
                    case "query": {
                        String[] columns = fields.length() > 1 ? fields.split(",") : null;
                        Cursor cursor = this.query(columns, where, whereargs.isEmpty() ? null : this.dict.getString("whereargs").split(","), null, null, this.dict.getString("orderby"), this.dict.getString("limit"));
                        int columnCount = cursor.getColumnCount();
                        List<String> json = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            List<String> item = new ArrayList<>();
                            for (int i = 0; i < columnCount; i++) {
                                item.add(JSONObject.quote(cursor.getColumnName(i)) + ":" + JSONObject.quote(cursor.getString(i)));
                            }
                            // Arrays.toString wraps the items in brackets. Cutting off the first
                            // and last character leaves "id":"1", "n":"a", which is then wrapped
                            // in braces as one row object.
                            String row = Arrays.toString(item.toArray()).substring(1);
                            json.add("{" + row.substring(0, row.length() - 1) + "}");
                        }
                        cursor.close();
                        ret.putString("adapter", "onSqlQuery");
                        ret.putString("data", json.toString());
                    }
                    break;
                    case "get_first_rows": {
                        String[] columns = fields.length() > 1 ? fields.split(",") : null;
                        // The limit of "1" and the break after the first row together keep at most
                        // one row.
                        Cursor cursor = this.query(columns, this.dict.getString("where"), whereargs.isEmpty() ? null : this.dict.getString("whereargs").split(","), null, null, null, "1");
                        int columnCount = cursor.getColumnCount();
                        List<String> json = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            for (int i = 0; i < columnCount; i++) {
                                json.add(JSONObject.quote(cursor.getColumnName(i)) + ":" + JSONObject.quote(cursor.getString(i)));
                            }
                            break;
                        }
                        cursor.close();
                        // data holds bare key:value pairs without braces. With no matching row,
                        // "[]" reduces to an empty string.
                        String first_rows = Arrays.toString(json.toArray()).substring(1);
                        first_rows = first_rows.substring(0, first_rows.length() - 1);
                        ret.putString("adapter", "onSqlGetFirstRows");
                        ret.putString("data", first_rows);
                    }
                    break;
                }
                // The next execute reopens the connection through openDB, so closing it here after
                // each action does not break repeated calls.
                database.close();
            }
        } catch (Exception e) {
            Log.v("onSqlError", e.getMessage());
            // The exception message is returned under the error key with the onSqlError event
            // name.
            ret.putString("adapter", "onSqlError");
            ret.putString("error", e.getMessage());
        }
        this.adapter.RssAppCallBack(ret, this.customevent);
    }
}
