/*
 * Runs the SQLite adapter through one table's lifecycle and checks the JSON that each action
 * answers with. Every message starts from TABLE's table name, column definition and empty where,
 * whereargs and fields, and each call appends its own arguments. The actions run in order on one
 * table, so the autoid values and later query results depend on the appends, update and delete
 * before them.
 */
package com.obsalin.database;

import static com.obsalin.Harness.*;
import static org.junit.Assert.*;

import com.obsalin.core.AppConfig;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SqliteJobsTest {

    /**
     * Ends with a comma so that each call's arguments can be appended directly.
     */
    static final String TABLE = "'adapter':'SQLite','tablename':'notes','fielditem':'id integer primary key autoincrement,title text',"
            + "'where':'','whereargs':'','fields':'',";

    static String sql(String args, String event) {
        // Cleared under the list's lock so that an older callback with the same event name cannot
        // satisfy await.
        synchronized (urls) { urls.clear(); }
        call("{" + TABLE + args + "}");
        String url = await(event);
        // Keeps the text from the first '{' to the last '}', dropping the javascript call around
        // the payload.
        return url.substring(url.indexOf('{'), url.lastIndexOf('}') + 1);
    }

    @Test
    public void appendQueryUpdateDeleteDropAndErrors() throws Exception {
        start();
        call("{'adapter':'SQLite','action':'query','keyvalue':{}}");
        assertEquals("请设置表名TableName的值", ShadowToast.getTextOfLatestToast());
        // The repeated fielditem with an empty column breaks table creation, and SQLite's error
        // comes back in onSqlError.
        String error = sql("'action':'query','keyvalue':{},'fielditem':'id integer,,'", "onSqlError");
        assertTrue(new JSONObject(error).getString("error").contains("syntax error"));

        // autoincrement hands out 1, then 2.
        assertEquals(1, new JSONObject(sql("'action':'append','keyvalue':{'title':'买菜'}", "onSqlAppend")).getInt("autoid"));
        assertEquals(2, new JSONObject(sql("'action':'append','keyvalue':{'title':'洗衣'}", "onSqlAppend")).getInt("autoid"));
        // The embedded double quote checks escaping in the query and dump output below.
        sql("'action':'update','keyvalue':{'title':'买\"米'},'where':'id=?','whereargs':'1'", "onSqlUpdate");
        sql("'action':'delete','keyvalue':{},'where':'id=?','whereargs':'2'", "onSqlDelete");
        String rows = sql("'action':'query','keyvalue':{},'orderby':'id'", "onSqlQuery");
        // Only row 1 remains, and every value, id included, comes back as a string.
        assertEquals("[{\"id\":\"1\",\"title\":\"买\\\"米\"}]", new JSONObject(rows).getJSONArray("data").toString());
        // each result is also kept in the cache directory under its event name
        assertEquals(rows, new String(Files.readAllBytes(new File(AppConfig.cachepath + "onSqlQuery.txt").toPath()), "UTF-8"));
        String first = sql("'action':'get_first_rows','keyvalue':{},'fields':'title'", "onSqlGetFirstRows");
        // get_first_rows returns data as a string holding key:value text, not as an object.
        assertEquals("\"title\":\"买\\\"米\"", new JSONObject(first).getString("data"));
        sql("'action':'dump','keyvalue':{}", "onSqlDump");
        String dump = new String(Files.readAllBytes(new File(AppConfig.cachepath + "com.obsalin.sql").toPath()), "UTF-8");
        assertTrue(dump, dump.contains("title text);\nINSERT INTO notes VALUES('1','买\"米');"));
        sql("'action':'drop','keyvalue':{}", "onSqlDrop");
        // A query after drop answers with empty data rather than onSqlError.
        assertEquals(0, new JSONObject(sql("'action':'query','keyvalue':{}", "onSqlQuery")).getJSONArray("data").length());
    }
}
