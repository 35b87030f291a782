// Stand-in for the Aliyun live push SDK's AlivcFpsEnum, not the real one.
package com.alivc.live.pusher;

/**
 * Holds only FPS_20 here, while the SDK's enum also offers other frame rates.
 */
public enum AlivcFpsEnum {
    FPS_20
}
