// Stand-in for the Aliyun player SDK's MediaPlayer types (listeners, render rotation, media type), not the real one.
package com.alivc.player;

public interface MediaPlayer {

    /**
     * Holds only 0 and 270 here, while the SDK's enum also has 90 and 180.
     */
    enum VideoRotate {
        ROTATE_0, ROTATE_270
    }

    enum MediaType {
        Live
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerPcmDataListener {
        void onPcmData(byte[] data, int size);
    }

    interface MediaPlayerFrameInfoListener {
        void onFrameInfoListener();
    }

    interface MediaPlayerErrorListener {
        void onError(int code, String msg);
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerStoppedListener {
        void onStopped();
    }

    interface MediaPlayerCircleStartListener {
        void onCircleStart();
    }

    interface MediaPlayerVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }
}
