/*
 * Gives table-level SQLite access over one static connection shared by every instance. openDB
 * opens the connection and creates the named table. A caller then stages column values with
 * keyvalue and runs append, update, delete or a query against tablename. Because the connection is
 * static, opening it from one instance closes another's, and JsonAdapter closes it after each
 * action, so openDB must come before each use. The latest cursor is kept in rs so dispose can
 * release it together with the connection.
 */
package com.obsalin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.obsalin.core.AppConfig;
import com.obsalin.core.FileHelper;
import com.obsalin.core.JsAdapterHelper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataBase extends SqliteHelper {

    /**
     * Shared across all instances; openDB and dispose are the only places here that replace or
     * clear the reference.
     */
    public static SQLiteDatabase database;
    private Context context;
    public Cursor rs;
    public String tablename;
    public HashMap<String, String> tableDict = new HashMap<>();
    /**
     * Staged column values for append and update. Nothing in this class clears them, so values
     * staged by earlier calls remain in later writes.
     */
    ContentValues values = new ContentValues();

    public DataBase(Context context) {
        super(context, context.getPackageName() + ".db");
        this.context = context;
    }

    public DataBase(Context context, String tableName, String fieldItem) {

        this(context);

        this.openDB(tableName, fieldItem);

    }

    public void openDB(String tableName, String fieldItem) {
        // An open previous connection is closed first so that only one stays live; a connection
        // that is already closed is simply overwritten.
        if (DataBase.database != null) {
            if (DataBase.database.isOpen()) {
                DataBase.database.close();
                DataBase.database = null;
            }
        }
        DataBase.database = this.getReadableDatabase();
        this.tablename = tableName;
        // fieldItem is the raw column definition list placed inside the parentheses, for example
        // "id integer primary key, name text". An existing table is left as it is.
        DataBase.database.execSQL("create table if not exists " + this.tablename + "(" + fieldItem + ")");
    }

    public void Drop() {
        DataBase.database.execSQL("drop table " + tablename);
    }

    //导出全部表的建表语句和数据为 SQL 文本
    public void Dump() {
        StringBuilder sql = new StringBuilder();
        // Lists user tables only; SQLite's internal sqlite_ tables are excluded.
        Cursor tables = DataBase.database.rawQuery("select name, sql from sqlite_master where type = 'table' and name not like 'sqlite_%'", null);
        while (tables.moveToNext()) {
            sql.append(tables.getString(1)).append(";\n");
            Cursor rows = DataBase.database.query(tables.getString(0), null, null, null, null, null, null);
            while (rows.moveToNext()) {
                List<String> values = new ArrayList<>();
                for (int i = 0; i < rows.getColumnCount(); i++) {
                    // Every cell is read as text, so a row (1, NULL) in table t is written as
                    // INSERT INTO t VALUES('1',NULL);.
                    values.add(rows.isNull(i) ? "NULL" : DatabaseUtils.sqlEscapeString(rows.getString(i)));
                }
                sql.append("INSERT INTO ").append(tables.getString(0)).append(" VALUES(").append(TextUtils.join(",", values)).append(");\n");
            }
            rows.close();
        }
        tables.close();
        // The whole script goes to the cache path, named after the package with a .sql suffix.
        FileHelper.writeToSDFromInput(AppConfig.cachepath + context.getPackageName() + ".sql", new ByteArrayInputStream(sql.toString().getBytes()));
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
                // All JSON values are staged as text through getString. A JSONException stops the
                // loop, keeping the keys already staged.
                this.keyvalue(key, jsonvalue.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Reads keyvalue, where, action and fields from the helper's jsondict. Nothing runs and an
     * empty string is returned when keyvalue is absent or the action is not one of the four
     * handled.
     */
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
                    // last_insert_rowid is the latest row id inserted on this connection and is
                    // returned as text; it is 0 when the cursor has no row.
                    Cursor c = DataBase.database.rawQuery("select last_insert_rowid() from " + tablename, null);
                    int insertId = 0;
                    if (c.moveToFirst()) {
                        insertId = c.getInt(0);
                    }
                    c.close();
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
                    // A fields string of one character or less selects all columns; "id,name"
                    // selects the two columns id and name.
                    String[] columns = fields.length() > 1 ? fields.split(",") : null;
                    Cursor cursor = this.query(columns, where);
                    int columnCount = cursor.getColumnCount();
                    List<String> json = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        List<String> item = new ArrayList<>();
                        for (int i = 0; i < columnCount; i++) {
                            item.add(JSONObject.quote(cursor.getColumnName(i)) + ":" + JSONObject.quote(cursor.getString(i)));
                        }
                        json.add("{" + TextUtils.join(",", item) + "}");
                    }
                    cursor.close();
                    DataBase.database.close();
                    // List.toString joins rows with ", " inside brackets, for example [{"id":"1"},
                    // {"id":"2"}]. Every cell is quoted as a string.
                    return json.toString();
            }
        }
        return "";
    }

    public void append() throws Exception {
        database.insert(this.tablename, null, this.values);
    }

    public void update(String whereClause, String[] whereArgs) {
        database.update(this.tablename, this.values, whereClause, whereArgs);
    }

    public void delete(String whereClause, String[] whereArgs) {
        database.delete(this.tablename, whereClause, whereArgs);
    }

    public Cursor query(String[] columns) {
        // Each query keeps its cursor in rs, replacing the previous reference, so dispose closes
        // only the most recent cursor.
        this.rs = database.query(this.tablename, columns, null, null, null, null, null);
        return this.rs;
    }

    public Cursor query(String[] columns, String where) {
        this.rs = database.query(this.tablename, columns, where, null, null, null, null);
        return this.rs;
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String
            having, String orderBy) {
        this.rs = database.query(this.tablename, columns, selection, selectionArgs, groupBy, having, orderBy);
        return this.rs;
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String
            having, String orderBy, String limit) {
        this.rs = database.query(this.tablename, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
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

    /**
     * Releases the latest cursor, the shared connection and the helper itself; after this, openDB
     * is needed again.
     */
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
