/*
 * Lazily creates one FirebaseAnalytics instance and caches it in a static field, returning it on
 * later calls.
 */
package com.normelor.utils;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsTracker {


    private static FirebaseAnalytics firebaseAnalytics;

    public static synchronized FirebaseAnalytics getFirebaseAnalytics(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (firebaseAnalytics == null) {
            return firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return firebaseAnalytics;
    }
}
