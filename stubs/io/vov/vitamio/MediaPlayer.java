// Stand-in for the Vitamio SDK's MediaPlayer, not the real one: it hands on to the android.media.MediaPlayer
// that Android's VideoView plays with.
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {
    private final android.media.MediaPlayer player;

    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    // On a prepared player Android plays at this speed (a non-zero speed also starts it).
    public void setPlaybackSpeed(float speed) {
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mediaPlayer);
    }
}
