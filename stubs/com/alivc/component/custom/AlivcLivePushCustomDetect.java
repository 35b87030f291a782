// Stand-in for the Aliyun live push SDK's AlivcLivePushCustomDetect hook, not the real one.
package com.alivc.component.custom;

public interface AlivcLivePushCustomDetect {
    void customDetectCreate();

    long customDetectProcess(long nativeBuffer, int textureId, int textureWidth, int textureHeight, int textureFormat, long extra);

    void customDetectDestroy();
}
