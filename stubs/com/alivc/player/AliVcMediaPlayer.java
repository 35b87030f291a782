// Stand-in for the Aliyun player SDK's AliVcMediaPlayer, not the real one. It hands on to android.media.MediaPlayer,
// which plays onto the SurfaceView, and passes Android's events on to the listeners set here.
package com.alivc.player;

import android.content.Context;
import android.view.SurfaceView;

public class AliVcMediaPlayer implements MediaPlayer {
    /**
     * PREPARED lasts through playing, pausing and completion, because play and pause check only
     * for it.
     */
    private static final int IDLE = 0;
    private static final int PREPARING = 1;
    private static final int PREPARED = 2;

    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final SurfaceView surfaceView;
    private int state = IDLE;
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerStoppedListener stoppedListener;
    private MediaPlayerVideoSizeChangeListener videoSizeChangeListener;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                state = PREPARED;
                if (preparedListener != null) preparedListener.onPrepared();
            }
        });
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && frameInfoListener != null) {
                    frameInfoListener.onFrameInfoListener();
                }
                return false;
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                // Android's player needs a reset after an error; the next prepareToPlay does it.
                state = IDLE;
                error(what, "播放出错(" + what + "," + extra + ")");
                // Returning true stops Android's player from also calling the completion listener
                // after the error.
                return true;
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (completedListener != null) completedListener.onCompleted();
            }
        });
        player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                if (seekCompleteListener != null) seekCompleteListener.onSeekCompleted();
            }
        });
        player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                if (videoSizeChangeListener != null) videoSizeChangeListener.onVideoSizeChange(width, height);
            }
        });
    }

    private void error(int code, String msg) {
        if (errorListener != null) errorListener.onError(code, msg);
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    // Android's player hands out no decoded PCM data.
    public void setPcmDataListener(MediaPlayerPcmDataListener listener) {
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        frameInfoListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
        stoppedListener = listener;
    }

    // Nothing here plays in a loop, so no circle ever starts.
    public void setCircleStartListener(MediaPlayerCircleStartListener listener) {
    }

    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener) {
        videoSizeChangeListener = listener;
    }

    // Android's player draws the video upright on the SurfaceView; it has no render rotation.
    public void setRenderRotate(VideoRotate rotate) {
    }

    // There is no native log to turn on.
    public void enableNativeLog() {
    }

    // Android's player tells a live stream from a file by itself.
    public void setMediaType(MediaType type) {
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    // Opens url and prepares it in the background; the prepared listener is called when it can play.
    public void prepareToPlay(String url) {
        // The reset lets the player take a new data source in any state, even after an error or a
        // stop.
        player.reset();
        state = IDLE;
        try {
            player.setDataSource(url);
            player.setDisplay(surfaceView.getHolder());
            player.prepareAsync();
            state = PREPARING;
        } catch (Exception e) {
            // After a failed open the state stays IDLE, so play, pause and stop do nothing until
            // the next prepareToPlay.
            error(android.media.MediaPlayer.MEDIA_ERROR_IO, "无法打开 " + url + ": " + e.getMessage());
        }
    }

    // Plays from where it stood, or from the start again once it has completed.
    public void play() {
        // A call made while preparing is dropped, so play must wait for the prepared listener.
        if (state == PREPARED) player.start();
    }

    public void pause() {
        if (state == PREPARED && player.isPlaying()) player.pause();
    }

    public void stop() {
        if (state == IDLE) return;
        if (state == PREPARED) {
            player.stop();
        } else {
            player.reset();
        }
        state = IDLE;
        if (stoppedListener != null) stoppedListener.onStopped();
    }
}
