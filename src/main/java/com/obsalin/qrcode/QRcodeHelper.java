/*
 * Turns text into a QR code image file, and reads text back from an image file or bitmap, using
 * the ZXing library. encode renders the writer's bit matrix as black and white pixels and writes
 * them out as a JPEG. Both decode overloads meet in the bitmap version, which turns the pixels
 * into a luminance source for QRCodeReader. Both directions use UTF-8, and decoding returns an
 * empty string instead of throwing when nothing is found.
 */
package com.obsalin.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成与识别
 */
public class QRcodeHelper {

    /**
     * 把data生成二维码图片保存到path
     */
    public static void encode(String data, String path) throws WriterException, IOException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 leaves a one-module quiet zone around the code, narrower than the writer's
        // default border.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 400, 400, hints);
        // The writer can return a matrix larger than 400 when the code needs more modules, so the
        // pixel sizes come from the matrix, not from the request.
        int width = matrix.getWidth(), height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: pixel (x, y) goes to index y * width + x. For example, (3, 2)
                // in a 400-wide image is index 803.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(path);
        // JPEG at quality 100 is still lossy, and the file always gets a JPEG body whatever
        // extension path has.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    /**
     * 识别图片文件中的二维码，没有时返回""
     */
    public static String decode(String path) {
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, which the
        // overload below turns into "".
        return decode(BitmapFactory.decodeFile(path));
    }

    /**
     * 识别图片中的二维码，没有时返回""
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copies every pixel as an ARGB int with a stride equal to the width, the flat layout that
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes the reader search more thoroughly, at the cost of speed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return "";
        }
    }
}
