/*
 * Scans QR codes from the camera preview and returns the decoded text to the caller. onCreate
 * sizes the surface holder to the screen and registers this activity for surface callbacks.
 * surfaceChanged opens camera 0 at 640x480 and starts the preview, with this activity as the frame
 * callback. Each frame's scan area is compressed to JPEG, decoded to a bitmap and passed to
 * QRcodeHelper.decode. A non-empty result makes the activity beep, vibrate and finish with result
 * code 50 and a "qrcode" extra. surfaceDestroyed releases the camera.
 */
package com.obsalin.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalin.R;
import com.obsalin.core.AppConfig;
import com.obsalin.media.MusicPlay;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class QRcodeScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;
    LinearLayout qrcodescanarealayout;
    private Camera mCamera;
    /**
     * Crop rectangle in preview pixels. It is set in surfaceChanged before the preview starts and
     * read by every onPreviewFrame call.
     */
    Rect scanarea;
    /**
     * One intent is shared by onCreate and onPreviewFrame, and only onPreviewFrame adds the
     * "qrcode" extra to it.
     */
    Intent resultintent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode_scan);

        qrcodescanarealayout = findViewById(R.id.qrcodescanarea);

        DisplayMetrics dm = AppConfig.displayMetrics(this);

        surfaceView = findViewById(R.id.qrcodeSurfaceView);// 得到SurfaceView控件
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();//得到SurfaceView的布局属性
        surfaceView.setLayoutParams(layoutParams);//设置置SurfaceView的布局属性

        surfaceHolder = surfaceView.getHolder();// 得到SurfaceHolder对象
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到界面
        surfaceHolder.setFixedSize(dm.widthPixels, dm.heightPixels);//宽度和高度设置和手机屏幕一样长和宽
        surfaceHolder.addCallback(this);//为SurfaceView添加状态监听


        Bundle bundle = this.getIntent().getExtras();
        // The optional "desc" extra replaces the hint text under the scan area.
        if (bundle.containsKey("desc")) {
            ((TextView) this.findViewById(R.id.qrcode_scan_desc)).setText(bundle.getString("desc"));
        }
        // Set up front, so leaving by the back key or after a camera failure still returns code
        // 50, just without a "qrcode" extra.
        this.setResult(50, resultintent);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder){
        Log.v("surfaceCreated","surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
        try {

            // surfaceChanged can run more than once for a surface. The camera is opened only while
            // mCamera is null, but the parameters are applied on every call.
            if (mCamera == null) {
                mCamera = Camera.open(0);
            }
            Camera.Parameters parameters = mCamera.getParameters();  //得到摄像头的参数
            // The size is not checked against the supported preview sizes. If the camera rejects
            // it, setParameters throws and the catch below closes the activity.
            parameters.setPreviewSize(640,480);//预览大小设置
            List<String> focusModes = parameters.getSupportedFocusModes();//得到摄像头所支持的对焦方式
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {//如果支持连续对焦
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);//设置为连续对焦
            }
            // A 200x200 square in the middle of the 640x480 frame: x runs from 220 to 420 (320 ±
            // 100) and y from 140 to 340 (240 ± 100).
            scanarea = new Rect(220,140, 420,340);
            mCamera.setParameters(parameters);

            // Frames arrive only once startPreview below has run, and each one goes to
            // onPreviewFrame.
            mCamera.setPreviewCallback(this);

            mCamera.setPreviewDisplay(surfaceHolder);//设置摄像头预览显示

            //设置屏幕方向
            int displayOrientation = 90;//横屏为0，竖屏为90，反向横屏为180
            mCamera.setDisplayOrientation(displayOrientation);
            mCamera.startPreview();//开始预览
        } catch (Exception e) {//如果没有摄像头或者没有摄像头权限，这里就会发生异常
            e.printStackTrace();
            // Closes with the result code 50 set in onCreate, without a "qrcode" extra.
            AppConfig.Toast(this, "摄像头打开失败");
            this.finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {//摄像头销毁
        if (mCamera != null) {
            try {
                // The callback is cleared before release so no frame arrives for a released
                // camera. mCamera is set to null so a later surfaceChanged opens the camera again.
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                System.out.print(e.toString());

            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) return;
        if (camera == null) return;
        try {
            // The size is read from the camera's current parameters, which are 640x480 as set in
            // surfaceChanged, so scanarea lies inside the frame.
            Camera.Size size = camera.getParameters().getPreviewSize(); //获取预览大小
            final int w = size.width;  //宽度
            final int h = size.height;

            // NV21 is the default preview format, and the parameters above leave it unchanged.
            YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Only the scanarea crop is compressed, at JPEG quality 80, so the decoder gets a
            // 200x200 image instead of the whole frame.
            image.compressToJpeg(scanarea, 80, os);
            byte[] jpeg = os.toByteArray();
            Bitmap bitmap =  BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            String qrcoderesult = QRcodeHelper.decode(bitmap);

            // An empty string means this frame held no readable code, and nothing happens until
            // the next frame.
            if (!qrcoderesult.isEmpty()) {
                // The preview is stopped at once so no further frames are decoded before finish
                // takes effect.
                camera.stopPreview();
                MusicPlay.payBeep(this);
                ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                resultintent.putExtra("qrcode", qrcoderesult);
                this.setResult(50, resultintent);
                this.finish();
            }

        } catch (RuntimeException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
