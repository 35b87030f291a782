// Stand-in for the QQ SDK's IUiListener (the SDK is not served), not the real one. The project passes no
// listener, so none of its callbacks is called.
package com.tencent.tauth;

/**
 * The QQ SDK's IUiListener declares onComplete, onError and onCancel.
 */
public interface IUiListener {
}
