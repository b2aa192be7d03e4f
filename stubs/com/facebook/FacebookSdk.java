/*
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in service, not usable here): it only keeps
 * the application context.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context sApplicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context applicationContext) {
        sApplicationContext = applicationContext.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sApplicationContext != null;
    }
}
