// Stand-in for the Aliyun live push SDK's AlivcLivePushInfoListener, not the real one.
package com.alivc.live.pusher;

public interface AlivcLivePushInfoListener {
    void onPreviewStarted(AlivcLivePusher pusher);

    void onPreviewStoped(AlivcLivePusher pusher);

    void onFirstFramePreviewed(AlivcLivePusher pusher);

    void onPushStarted(AlivcLivePusher pusher);

    void onPushPauesed(AlivcLivePusher pusher);

    void onPushResumed(AlivcLivePusher pusher);

    void onPushStoped(AlivcLivePusher pusher);

    void onPushRestarted(AlivcLivePusher pusher);

    void onAdjustBitRate(AlivcLivePusher pusher, int from, int to);

    void onAdjustFps(AlivcLivePusher pusher, int from, int to);

    void onDropFrame(AlivcLivePusher pusher, int before, int after);
}
