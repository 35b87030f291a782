// Stand-in for the Weibo SDK's WbConnectErrorMessage (the SDK is not served), not the real one.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
