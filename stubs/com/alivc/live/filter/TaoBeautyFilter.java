// Stand-in for the Aliyun live push SDK's TaoBeautyFilter beauty filter, not the real one. There is no beauty
// engine here: every texture passes through unchanged.
package com.alivc.live.filter;

public class TaoBeautyFilter {

    public void customFilterCreate() {
    }

    public void customFilterUpdateParam(float v, float v1, float v2, float v3, float v4, float v5, float v6) {
    }

    public void customFilterSwitch(boolean isSwitch) {
    }

    public int customFilterProcess(int srcTextureId, int width, int height, long extra) {
        return srcTextureId;
    }

    public void customFilterDestroy() {
    }
}
