/*
 * Process-wide values and two small helpers: showing a short toast, and saving a string into the
 * private "local_settings" preferences file.
 */
package com.normelor.utils;

import android.content.Context;
import android.widget.Toast;

public class Constants {

    private static final String LOCAL_SETTINGS = "local_settings";

    /**
     * The access token of the signed-in user, kept for the life of the process.
     */
    public static String ACCESS_TOKEN_VALUE = "";

    public static void createToastWithMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void saveDataToLocalSettings(Context context, String key, String value) {
        // apply() writes to disk in the background and returns at once; a later read from the same
        // preferences sees the new value immediately.
        context.getSharedPreferences(LOCAL_SETTINGS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
