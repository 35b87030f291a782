/*
 * Wraps a Vitamio VideoView found in the given activity's layout, attaching a media controller and
 * setting playback speed to 1.0 each time a source is prepared. play swaps in a new source path.
 */
package com.obsalin.media;

import android.app.Activity;
import android.view.SurfaceHolder;

import com.obsalin.R;
import com.obsalin.core.JsAdapterHelper;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VitamioPlayer {

    Activity activity;
    JsAdapterHelper jsAdapter;
    private SurfaceHolder holder;
    VideoView mVideoView;

    /**
     * Must run after the activity's content view that holds vitamio_surface_view is set, otherwise
     * findViewById returns null.
     */
    public VitamioPlayer(Activity act, JsAdapterHelper jsadapter) {
        activity = act;
        jsAdapter = jsadapter;
        mVideoView = activity.findViewById(R.id.vitamio_surface_view);
        mVideoView.setMediaController(new MediaController(activity));
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setPlaybackSpeed(1.0f);
            }
        });
    }

    /**
     * Stops any playing source before setting the new path.
     */
    public void play(String url) {
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        mVideoView.setVideoPath(url);
    }
}
