/*
 * Stand-in for Firebase Analytics (not served for android.support apps): it logs each event to
 * the device log instead of sending it to Firebase.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + (params == null ? "{}" : params.toString()));
    }
}
