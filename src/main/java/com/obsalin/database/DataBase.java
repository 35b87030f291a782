package com.obsalin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.obsalin.core.AppConfig;
import com.obsalin.core.JsAdapterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataBase extends SqliteHelper {

    public static SQLiteDatabase database;
    private Context context;
    public Cursor rs;
    public String tabelname;
    public HashMap<String, String> tableDict = new HashMap<>();
    ContentValues values = new ContentValues();

    public DataBase(Context context) {
        super(context, context.getPackageName() + ".db");
        this.context = context;
    }

    public DataBase(Context context, String tabelName, String fieldItem) {

        this(context);

        this.openDB(tabelName, fieldItem);

    }

    public void openDB(String tabelName, String fieldItem) {
        if (DataBase.database != null) {
            if (DataBase.database.isOpen()) {
                DataBase.database.close();
                DataBase.database = null;
            }
        }
        DataBase.database = this.getReadableDatabase();
        this.tabelname = tabelName;
        SQLiteDatabase db = DataBase.database;
        db.execSQL("create table if not exists " + this.tabelname + "(" + fieldItem + ")");
    }

    public void Drop() {
        DataBase.database.execSQL("drop table " + tabelname);
    }

    public void Dump() {
        DataBase.database.execSQL(".dump > " + AppConfig.cachepath + context.getPackageName() + ".sql");
    }

    public DataBase keyvalue(String key, Boolean value) {
        values.put(key, value);
        return this;
    }

    public DataBase keyvalue(String key, Float value) {
        values.put(key, value);
        return this;
    }

    public DataBase keyvalue(String key, Long value) {
        values.put(key, value);
        return this;
    }

    public DataBase keyvalue(String key, Double value) {
        values.put(key, value);
        return this;
    }

    public DataBase keyvalue(String key, int value) {
        values.put(key, value);
        return this;
    }

    public DataBase keyvalue(String key, String value) {
        values.put(key, value);
        return this;
    }

    public DataBase keyvalue(JSONObject jsonvalue) {
        Iterator<String> it = jsonvalue.keys();
        try {
            while (it.hasNext()) {
                String key = it.next();
                this.keyvalue(key, jsonvalue.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String JsonAdapter(JsAdapterHelper jsonAdapter) throws Exception {
        Bundle jsondict = jsonAdapter.jsondict;
        String fields = "";
        String where = "";
        if (jsondict.containsKey("keyvalue")) {
            JSONObject jsonvalue = new JSONObject(jsondict.getString("keyvalue"));
            Iterator<String> it = jsonvalue.keys();
            while (it.hasNext()) {
                String key = it.next();
                this.keyvalue(key, jsonvalue.getString(key));
            }
            where = jsondict.getString("where");
            switch (jsondict.getString("action")) {
                case "append":
                    this.append();
                    Cursor c = DataBase.database.rawQuery("select last_insert_rowid() from " + tabelname, null);
                    int insertId = 0;
                    if (c.moveToFirst()) {
                        insertId = c.getInt(0);
                    }
                    DataBase.database.close();
                    return insertId + "";
                case "delete":
                    this.delete(where, null);
                    DataBase.database.close();
                    return "{}";
                case "update":
                    this.update(where, null);
                    DataBase.database.close();
                    return "{}";
                case "select":
                    fields = jsondict.getString("fields");
                    String[] colums = fields.length() > 1 ? fields.split(",") : null;
                    Cursor cursor = this.query(colums, where);
                    int colunmCount = cursor.getColumnCount();
                    List<String> json = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        List<String> item = new ArrayList<>();
                        for (int i = 0; i < colunmCount; i++) {
                            item.add(cursor.getColumnName(i) + ":\"" + cursor.getString(i) + "\"");
                        }
                        json.add(item.toString().replace("[", "{").replace("]", "}"));
                    }
                    cursor.close();
                    DataBase.database.close();
                    return json.toString();
            }
        }
        return "";
    }

    public void append() throws Exception {
        database.insert(this.tabelname, null, this.values);
    }

    public void update(String whereClause, String[] whereArgs) {
        database.update(this.tabelname, this.values, whereClause, whereArgs);
    }

    public void delete(String whereClause, String[] whereArgs) {
        database.delete(this.tabelname, whereClause, whereArgs);
    }

    public Cursor query(String[] columns) {
        this.rs = database.query(this.tabelname, columns, null, null, null, null, null);
        return this.rs;
    }

    public Cursor query(String[] colums, String where) {
        this.rs = database.query(this.tabelname, colums, where, null, null, null, null);
        return this.rs;
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String
            having, String orderBy) {
        this.rs = database.query(this.tabelname, columns, selection, selectionArgs, groupBy, having, orderBy);
        return this.rs;
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String
            having, String orderBy, String limit) {
        this.rs = database.query(this.tabelname, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        return this.rs;
    }


    public Cursor rawQuery(String sql) {
        this.rs = database.rawQuery(sql, null);
        return this.rs;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        this.rs = database.rawQuery(sql, selectionArgs);
        return this.rs;
    }

    public void dispose() {
        if (this.rs != null) {
            this.rs.close();
        }
        if (DataBase.database != null) {
            DataBase.database.close();
            DataBase.database = null;
        }
        this.close();
    }
}
