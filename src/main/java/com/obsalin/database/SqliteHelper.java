/*
 * Opens the named database file at schema version 1. Both callbacks are empty, so nothing is
 * created or migrated here.
 */
package com.obsalin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//数据库文件，表由DataBase.openDB按需创建
public class SqliteHelper extends SQLiteOpenHelper {

    public SqliteHelper(Context context, String name) {
        // A null factory means the default cursor factory is used.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
