// Stand-in for the Aliyun live push SDK's AlivcBeautyLevelEnum, not the real one.
package com.alivc.live.pusher;

public enum AlivcBeautyLevelEnum {
    BEAUTY_Professional
}
