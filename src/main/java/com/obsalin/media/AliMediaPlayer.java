/*
 * Forwards playback events from the Alivc player to the JavaScript side. The constructor registers
 * the instance as its own listener for all nine event kinds. The prepared, frame info, error,
 * completion and stop handlers each build an RssBundle named after the event and pass it to the
 * helper's RssAppPlayerCallBack. Seek completion, loop start, PCM data and size changes are not
 * forwarded. One static instance is kept through factory, which builds a new player only when none
 * exists or the helper has changed.
 */
package com.obsalin.media;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.RssBundle;

public class AliMediaPlayer extends AliVcMediaPlayer implements MediaPlayer.MediaPlayerPreparedListener,MediaPlayer.MediaPlayerPcmDataListener,MediaPlayer.MediaPlayerFrameInfoListener,MediaPlayer.MediaPlayerErrorListener,MediaPlayer.MediaPlayerCompletedListener,MediaPlayer.MediaPlayerSeekCompleteListener,MediaPlayer.MediaPlayerStoppedListener,MediaPlayer.MediaPlayerCircleStartListener,MediaPlayer.MediaPlayerVideoSizeChangeListener {

    JsAdapterHelper jsAdapter;



    /**
     * jsAdapter is assigned before the listeners are registered because every forwarding handler
     * reads it.
     */
    public AliMediaPlayer(Context context, SurfaceView surfaceView,  JsAdapterHelper jsAdapter){
        super(context, surfaceView);
        this.jsAdapter = jsAdapter;
        this.setPreparedListener(this);
        this.setPcmDataListener(this);
        this.setFrameInfoListener(this);
        this.setErrorListener(this);
        this.setCompletedListener(this);
        this.setSeekCompleteListener(this);
        this.setStoppedListener(this);
        this.setCircleStartListener(this);
        this.setVideoSizeChangeListener(this);
    }

    /**
     * Set by factory, replaced when another helper calls it, and never cleared here.
     */
    private static AliMediaPlayer mediaPlayer;

    @Override
    public void onCircleStart() {

    }

    @Override
    public void onPcmData(byte[] data, int size) {

    }

    @Override
    public void onPrepared() {
        // The log shows height before width, while the bundle below carries both under named keys,
        // so order does not matter there.
        Log.v("onPrepared",getVideoHeight()+","+getVideoWidth());
        jsAdapter.RssAppPlayerCallBack(new RssBundle("onPrepared")
                .keyvalue("width",getVideoWidth())
                .keyvalue("height",getVideoHeight())
                .getBundle());
    }

    @Override
    public void onFrameInfoListener() {
        jsAdapter.RssAppPlayerCallBack(new RssBundle("onFrameInfo")
                .getBundle());
    }

    @Override
    public void onError(int code, String msg) {
        // The native error code goes under the key rsscode, not code, so the JS side has to read
        // that name.
        jsAdapter.RssAppPlayerCallBack(new RssBundle("onError").keyvalue("rsscode",code).keyvalue("msg", msg).getBundle());
    }

    @Override
    public void onCompleted() {
        jsAdapter.RssAppPlayerCallBack(new RssBundle("onCompleted").getBundle());
    }

    @Override
    public void onSeekCompleted() {

    }

    @Override
    public void onStopped() {
        jsAdapter.RssAppPlayerCallBack(new RssBundle("onStopped").getBundle());
    }

    // Creates the shared player once for each helper, so a recreated activity gets its own
    public static void factory(Activity activity, SurfaceView surfaceView,  JsAdapterHelper helper){
        // The helper is compared by identity, so passing the same helper again keeps the existing
        // player and its original surface even if a different surfaceView is given.
        if(mediaPlayer==null || mediaPlayer.jsAdapter!=helper){
            mediaPlayer= new AliMediaPlayer(activity,surfaceView,helper);
        }
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        Log.v("onVideoSizeChange","onVideoSizeChange");

    }
}
