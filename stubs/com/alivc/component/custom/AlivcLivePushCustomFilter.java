// Stand-in for the Aliyun live push SDK's AlivcLivePushCustomFilter hook, not the real one.
package com.alivc.component.custom;

public interface AlivcLivePushCustomFilter {
    void customFilterCreate();

    void customFilterUpdateParam(float v, float v1, float v2, float v3, float v4, float v5, float v6);

    void customFilterSwitch(boolean isSwitch);

    int customFilterProcess(int srcTextureId, int width, int height, long extra);

    void customFilterDestroy();
}
