/*
 * Stand-in for the Facebook SDK's AccessToken: the token string of a Facebook sign-in, and the
 * current one.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken sCurrentAccessToken;
    private final String mToken;

    /**
     * Only the token string is taken, unlike the SDK, which also needs application and user ids.
     */
    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }
}
