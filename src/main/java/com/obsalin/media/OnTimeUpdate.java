/*
 * Callback with no arguments, so the receiver has to read the current playback position itself.
 */
package com.obsalin.media;

//播放进度回调
public interface OnTimeUpdate {
    void Timeupdate();
}
