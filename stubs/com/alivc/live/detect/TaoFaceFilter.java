// Stand-in for the Aliyun live push SDK's TaoFaceFilter face detector, not the real one. There is no detection
// engine here: it finds no faces (0, no result) and leaves the frame as it is.
package com.alivc.live.detect;

import android.content.Context;

public class TaoFaceFilter {

    public TaoFaceFilter(Context context) {
    }

    public void customDetectCreate() {
    }

    public long customDetectProcess(long nativeBuffer, int textureId, int textureWidth, int textureHeight, int textureFormat, long extra) {
        return 0L;
    }

    public void customDetectDestroy() {
    }
}
