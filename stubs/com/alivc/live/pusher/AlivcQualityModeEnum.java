// Stand-in for the Aliyun live push SDK's AlivcQualityModeEnum, not the real one.
package com.alivc.live.pusher;

public enum AlivcQualityModeEnum {
    QM_RESOLUTION_FIRST
}
