/*
 * Converts images between bitmaps, files and Base64 text, and makes thumbnails of a given width.
 * Thumbnail first decodes only the bounds, then decodes a subsampled bitmap. Scale then brings
 * that bitmap to the exact width while keeping the aspect ratio. The path variant writes the
 * result into AppConfig.cachepath. save chooses PNG or JPEG by file extension.
 */
package com.obsalin.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class GraphicHelper {

    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is re-encoded as JPEG at quality 90, so transparency is lost. NO_WRAP keeps
        // the Base64 on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String toBase64(String path) {
        try {
            // The file's bytes are encoded as they are, so the original format is kept. A read
            // failure yields an empty string.
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte buffer[] = new byte[4096];
            int temp;
            while ((temp = in.read(buffer)) > 0) {
                out.write(buffer, 0, temp);
            }
            in.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //按宽度缩略，先按比例抽样解码，省内存
    public static Bitmap Thumbnail(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // inSampleSize is the integer width ratio. A 4000 px image at width 1000 gives 4 and
        // decodes at 1000 px. At width 1500 it gives 2, a 2000 px decode that Scale then shrinks.
        // An image narrower than width gets 1.
        options.inSampleSize = Math.max(1, options.outWidth / width);
        options.inJustDecodeBounds = false;
        return Scale(BitmapFactory.decodeFile(path, options), width);
    }

    //缩略图存到缓存目录，返回其路径
    public static String Thumbnail(String path, String name, int width) {
        String thumbnail = AppConfig.cachepath + name;
        save(Thumbnail(path, width), thumbnail);
        return thumbnail;
    }

    public static Bitmap Scale(String path, int width) {
        return Scale(BitmapFactory.decodeFile(path), width);
    }

    //按宽度等比缩放
    public static Bitmap Scale(Bitmap bitmap, int width) {
        // Height keeps the aspect ratio in integer math: 4000x3000 scaled to width 1000 gives 750.
        // Math.max keeps very wide images at least 1 px high, and narrower images are enlarged to
        // width.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static void save(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(new File(path));
            // Any name not ending in lowercase .png, including .PNG, is written as JPEG at quality
            // 90.
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The bitmap the drawable already holds is returned directly, with no drawing.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and Math.max turns that into a 1 px side.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
