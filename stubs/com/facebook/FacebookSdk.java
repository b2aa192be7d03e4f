/*
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in service, not usable here): the stand-in
 * needs no set-up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * This does nothing, unlike the SDK, which sets itself up, reading the app id.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
