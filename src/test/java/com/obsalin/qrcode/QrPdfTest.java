/*
 * Robolectric tests drive the app with JSON commands sent through call, then wait with await for
 * text in the reply. One makes a QR code and decodes it from the saved file, from the base64 JPEG
 * and from a gallery pick. One draws a code into a camera frame for the scan screen. One downloads
 * a PDF from a local server and opens PdfReader, also on a missing file.
 */
package com.obsalin.qrcode;

import static com.obsalin.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obsalin.R;
import com.obsalin.core.AppConfig;
import com.obsalin.pdf.PdfReader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrPdfTest.Yuv.class)
public class QrPdfTest {

    /** The device's JPEG encoder (luminance only) */
    @Implements(YuvImage.class)
    public static class Yuv {
        @RealObject YuvImage real;
        /**
         * Each pixel repeats its luminance byte into red, green and blue. The data is read as rows
         * of real.getWidth() bytes, so pixel (x, y) of r comes from byte (r.top + y) * width +
         * r.left + x, and any chroma is ignored. The & 255 undoes Java's signed bytes: byte -1
         * gives 255 * 0x10101 = 0xffffff, which is white.
         */
        @Implementation protected boolean compressToJpeg(Rect r, int quality, OutputStream out) {
            Bitmap b = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < r.height(); y++)
                for (int x = 0; x < r.width(); x++)
                    b.setPixel(x, y, 0xff000000 | (real.getYuvData()[(r.top + y) * real.getWidth() + r.left + x] & 255) * 0x10101);
            return b.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    @Test
    public void qrcodeMakeAndGalleryDecode() throws Exception {
        var main = start();
        // The text mixes Chinese and ASCII, so each decode below must keep its multibyte
        // characters intact.
        call("{'adapter':'QRcodeMake','data':'二维码QR'}");
        String got = await("onQRcodeMake");
        // Parses the reply from its first '{' to its last '}'. A reply with no braces makes
        // substring throw StringIndexOutOfBoundsException.
        var made = new JSONObject(got.substring(got.indexOf('{'), got.lastIndexOf('}') + 1));
        assertEquals("二维码QR", QRcodeHelper.decode(made.getString("path")));
        byte[] jpeg = Base64.decode(made.getString("base64"), Base64.DEFAULT);
        assertEquals("二维码QR", QRcodeHelper.decode(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)));

        call("{'adapter':'GallerySelect','action':'qrcode'}");
        // The gallery command starts an activity for result, and the test answers it with a file
        // Uri of the code just made.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(made.getString("path")))));
        await("\"qrcode\":\"二维码QR");
    }

    @Test
    public void qrcodeScan() throws Exception {
        var main = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call("{'adapter':'QRcodeScan','desc':'扫描付款码'}");
        var started = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric does not launch the started activity, so the scan screen is built from the
        // intent the command sent.
        var screen = Robolectric.buildActivity(QRcodeScanActivity.class, started.intent).setup().get();
        assertEquals("扫描付款码", ((TextView) screen.findViewById(R.id.qrcode_scan_desc)).getText().toString());

        screen.surfaceChanged(screen.surfaceHolder, 0, 640, 480);
        Camera camera = ReflectionHelpers.getField(screen, "mCamera");
        Camera.Parameters set = camera.getParameters();
        assertTrue(set.getSupportedFocusModes().contains(set.getFocusMode()));
        // A YUV 4:2:0 frame holds 640 * 480 = 307200 luminance bytes plus half as many chroma
        // bytes, 460800 in all. Filling it with 255 makes the picture white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        // The code fills x 230 to 409 and y 150 to 329, which centres it, since (640 - 180) / 2 =
        // 230 and (480 - 180) / 2 = 150. Each dark module sets its luminance to 0.
        BitMatrix code = new QRCodeWriter().encode("PAY-20240601", BarcodeFormat.QR_CODE, 180, 180);
        for (int y = 0; y < 180; y++)
            for (int x = 0; x < 180; x++)
                if (code.get(x, y)) frame[(150 + y) * 640 + 230 + x] = 0;
        // ShadowMediaPlayer needs media info for every data source. This gives an empty MediaInfo
        // for any source, so a player set up while the frame is handled finds info for it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(screen.isFinishing());
        // Robolectric does not carry results between activities, so the scan screen's result
        // intent is handed to the main activity by hand.
        shadowOf(main).receiveResult(started.intent, 50, shadowOf(screen).getResultIntent());
        await("\"qrcode\":\"PAY-20240601");
    }

    @Test
    public void pdfReader() throws Exception {
        var main = start();
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("%PDF".getBytes());
            exchange.close();
        });
        server.start();
        String call = "{'adapter':'PdfReader','url':'http://127.0.0.1:" + server.getAddress().getPort() + "/manual.pdf'}";
        call(call);
        await("onComplete");
        // The server is stopped before the second call, so nothing in that call can be fetched
        // from it.
        server.stop(0);
        call(call);
        var intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfReader.class.getName(), intent.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(PdfReader.class, intent).setup().get().isFinishing());

        // The json extra now names a file that is not there, so the reader must finish and show a
        // toast saying the file does not exist.
        intent.putExtra("json", "{\"path\":\"" + AppConfig.filepath + "none.pdf\"}");
        assertTrue(Robolectric.buildActivity(PdfReader.class, intent).setup().get().isFinishing());
        assertEquals("文件不存在，打开失败", ShadowToast.getTextOfLatestToast());
    }
}
