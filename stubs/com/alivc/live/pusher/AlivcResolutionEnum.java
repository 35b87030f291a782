// Stand-in for the Aliyun live push SDK's AlivcResolutionEnum, not the real one.
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_240P, RESOLUTION_360P, RESOLUTION_480P, RESOLUTION_540P, RESOLUTION_720P
}
