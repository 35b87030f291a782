// Stand-in for the Weibo SDK's Oauth2AccessToken (the SDK is not served), not the real one. Sign-in is not
// rebuilt, so no token is ever made.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
