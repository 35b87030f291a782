// Stand-in for the Aliyun live push SDK's AlivcLivePushError, not the real one.
package com.alivc.live.pusher;

/**
 * Holds only a message here, while the SDK's error also carries a code.
 */
public class AlivcLivePushError {
    private final String msg;

    public AlivcLivePushError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
