/*
 * Sends debug, info and verbose messages to android.util.Log under the caller's tag.
 */
package com.normelor.utils;

/**
 * Thin wrapper over android.util.Log, so all of the app's logging goes through one place.
 */
public class Log {

    public static void d(String tag, String message) {
        // Concatenating with "" turns a null message into the text "null" before it is passed on.
        android.util.Log.d(tag, "" + message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, "" + message);
    }

    public static void v(String tag, String message) {
        android.util.Log.v(tag, "" + message);
    }
}
