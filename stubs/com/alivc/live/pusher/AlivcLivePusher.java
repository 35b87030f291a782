// Stand-in for the Aliyun live push SDK's AlivcLivePusher, not the real one. The camera, the encoders and the push
// server are not here: it keeps the preview, push, pause and mute state and tells the info listener of each change;
// the beauty values set while live are kept.
// The custom detect and filter hooks are created with the preview and destroyed with it; no camera frame reaches them.
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;

public class AlivcLivePusher {
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushCustomDetect customDetect;
    private AlivcLivePushCustomFilter customFilter;
    private boolean beautyOn = true;
    private boolean previewing;
    private boolean pushing;
    private boolean paused;
    private boolean mute;
    private int beautyBuffing;
    private int beautyWhite;
    private int beautyRuddy;
    private int beautyBigEye;
    private int beautyThinFace;
    private int beautyShortenFace;
    private int beautyCheekPink;
    private boolean frontCamera = true;
    private AlivcPreviewOrientationEnum orientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
    private String url;

    /**
     * Only beautyOn is taken from the config; the context and every other setting are ignored.
     */
    public void init(Context context, AlivcLivePushConfig config) {
        beautyOn = config.beautyOn;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    // No network here, so none of its events happen.
    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
    }

    // No background music is ever played.
    public void setLivePushBGMListener(AlivcLivePushBGMListener listener) {
    }

    public void setCustomDetect(AlivcLivePushCustomDetect detect) {
        customDetect = detect;
    }

    public void setCustomFilter(AlivcLivePushCustomFilter filter) {
        customFilter = filter;
    }

    /**
     * surfaceView is ignored and nothing is drawn. A second call while previewing does nothing, so
     * the hooks are created only once per preview.
     */
    public void startPreview(SurfaceView surfaceView) {
        if (previewing) return;
        previewing = true;
        if (customDetect != null) customDetect.customDetectCreate();
        if (customFilter != null) {
            customFilter.customFilterCreate();
            customFilter.customFilterSwitch(beautyOn);
        }
        if (infoListener != null) infoListener.onPreviewStarted(this);
    }

    public void stopPreview() {
        if (!previewing) return;
        previewing = false;
        if (customFilter != null) customFilter.customFilterDestroy();
        if (customDetect != null) customDetect.customDetectDestroy();
        if (infoListener != null) infoListener.onPreviewStoped(this);
    }

    public boolean isPushing() {
        return pushing;
    }

    // With no server to wait for, the push has started when this returns.
    public void startPushAysnc(String url) {
        if (url == null || url.isEmpty()) {
            if (errorListener != null) errorListener.onSDKError(this, new AlivcLivePushError("推流地址不能为空"));
            return;
        }
        this.url = url;
        pushing = true;
        paused = false;
        if (infoListener != null) infoListener.onPushStarted(this);
    }

    public void stopPush() {
        if (!pushing) return;
        pushing = false;
        paused = false;
        if (infoListener != null) infoListener.onPushStoped(this);
    }

    // Pauses the preview and any push.
    public void pause() {
        // Nothing happens and no event is sent when already paused, or when neither the preview
        // nor a push is running.
        if (paused || !(previewing || pushing)) return;
        paused = true;
        if (infoListener != null) infoListener.onPushPauesed(this);
    }

    public void resumeAsync() {
        if (!paused) return;
        paused = false;
        if (infoListener != null) infoListener.onPushResumed(this);
    }

    // Pushes again to the last url started; nothing before a first start.
    public void restartPushAync() {
        if (url == null) return;
        pushing = true;
        paused = false;
        if (infoListener != null) infoListener.onPushRestarted(this);
    }

    /**
     * Only stored here: mute, orientation and camera switches change no output, since nothing
     * captures or encodes.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        this.orientation = orientation;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void setBeautyOn(boolean on) {
        beautyOn = on;
        if (previewing && customFilter != null) customFilter.customFilterSwitch(on);
    }

    public void setBeautyBuffing(int beautyBuffing) {
        this.beautyBuffing = beautyBuffing;
    }

    public void setBeautyWhite(int beautyWhite) {
        this.beautyWhite = beautyWhite;
    }

    public void setBeautyRuddy(int beautyRuddy) {
        this.beautyRuddy = beautyRuddy;
    }

    public void setBeautyBigEye(int beautyBigEye) {
        this.beautyBigEye = beautyBigEye;
    }

    public void setBeautyThinFace(int beautyThinFace) {
        this.beautyThinFace = beautyThinFace;
    }

    public void setBeautyShortenFace(int beautyShortenFace) {
        this.beautyShortenFace = beautyShortenFace;
    }

    public void setBeautyCheekPink(int beautyCheekPink) {
        this.beautyCheekPink = beautyCheekPink;
    }

    /**
     * stopPush runs before stopPreview while the listeners are still set, so onPushStoped and then
     * onPreviewStoped still arrive before they are dropped.
     */
    public void destroy() {
        stopPush();
        stopPreview();
        infoListener = null;
        errorListener = null;
        customDetect = null;
        customFilter = null;
    }
}
