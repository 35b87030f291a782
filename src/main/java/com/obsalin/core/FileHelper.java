/*
 * Copies between streams, content URIs and the app's directories. getFilePath takes a real path
 * from the content provider when one exists. Otherwise it copies the content into
 * AppConfig.cachepath under its display name by way of writeToSDFromInput, which needs
 * AppConfig.Init to have run. Errors are printed rather than thrown, except in childPath.
 */
package com.obsalin.core;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    public static void writeToSDFromInput(String path, InputStream input) {
        try {
            File file = new File(path);
            // Missing parent directories are created. A path with no parent throws here and is
            // caught below.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            byte buffer[] = new byte[4096];
            int temp;
            // Copies in 4 KB blocks until read reports the end of the stream.
            while ((temp = input.read(buffer)) > 0) {
                out.write(buffer, 0, temp);
            }
            out.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFilePath(Context context, Uri uri) {
        // A file URI already carries its path, so no provider query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The last path segment is the fallback name when the provider has no display-name column.
        String path = null, name = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // getColumnIndex returns -1 for a column the provider lacks, and that case leaves
                // the default in place.
                path = data < 0 ? null : cursor.getString(data);
                name = display < 0 ? name : cursor.getString(display);
            }
            cursor.close();
        }
        if (path == null) {
            //没有文件路径的内容，复制到缓存目录
            path = AppConfig.cachepath + name;
            try {
                // A failed copy is only printed, so the returned path may name a file that was not
                // written.
                writeToSDFromInput(path, context.getContentResolver().openInputStream(uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    //目录下的文件路径，文件名不能跳出该目录
    public static String childPath(String dir, String name) throws IOException {
        File file = new File(dir, name);
        // Comparing canonical paths resolves .. and symlinks. With dir /a and name ../b, the
        // canonical /b fails the /a/ prefix. The added separator also rejects a sibling such as
        // /ab and the directory itself.
        if (!file.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)) {
            throw new IOException(name + "不在目录" + dir + "内");
        }
        // The returned path is the uncanonicalized dir/name.
        return file.getPath();
    }

    public static Uri getUri(String path) {
        return Uri.fromFile(new File(path));
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static void deleteDir(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are emptied first because File.delete fails on a non-empty directory.
            // The directory passed in is emptied but kept.
            if (file.isDirectory()) {
                deleteDir(file.getPath());
            }
            file.delete();
        }
    }

    public static String markFileName() {
        // The name comes from the current millisecond, so two calls in the same millisecond get
        // the same name.
        return AppConfig.filepath + System.currentTimeMillis() + ".jpg";
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an Activity start the installer.
        intent.setDataAndType(getUri(path), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
