// Stand-in for the Aliyun live push SDK's AlivcAudioAACProfileEnum, not the real one.
package com.alivc.live.pusher;

public enum AlivcAudioAACProfileEnum {
    AAC_LC
}
