package com.obsalin.media;

import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls onTimeUpdate once per second, on the Timer's thread, from preparation until completion, stop,
 * reset or release.
 */
public class MediaPlayerExtend extends MediaPlayer {
    Timer timer = new Timer();
    TimerTask task = createTask();
    OnTimeUpdate onTimeUpdate;

    // A TimerTask can only be scheduled once, so each start needs a fresh one
    private TimerTask createTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (onTimeUpdate != null) onTimeUpdate.Timeupdate();
            }
        };
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A cancelled Timer cannot be reused, so each prepare builds a new Timer and task.
                // Ticks start at once, with delay 0.
                timer.cancel();
                timer = new Timer();
                task = createTask();
                timer.schedule(task, 0, 1000);
                listener.onPrepared(mp);
            }
        });
    }

    public void setOnTimeUpdate(OnTimeUpdate onTimeUpdate) {
        this.onTimeUpdate = onTimeUpdate;

    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        super.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the ticks. The next prepare starts a new Timer.
                timer.cancel();
                listener.onCompletion(mp);
            }
        });
    }

    // Stopping, resetting or releasing before completion stops the ticks as completion does.
    @Override
    public void stop() throws IllegalStateException {
        timer.cancel();
        super.stop();
    }

    @Override
    public void reset() {
        timer.cancel();
        super.reset();
    }

    @Override
    public void release() {
        timer.cancel();
        super.release();
    }
}
