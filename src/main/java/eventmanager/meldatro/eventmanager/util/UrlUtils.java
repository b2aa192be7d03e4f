/*
 * Returns the base URLs used for server requests. Every method except getSearchUrl returns a fixed
 * literal and ignores its Context.
 */
package eventmanager.meldatro.eventmanager.util;

import android.content.Context;

import eventmanager.meldatro.eventmanager.R;

public class UrlUtils {
    public static String getBaseUrl(Context context) {
        return "https://in.eventhub.example/a/api/resource/";
    }

    public static String getEventsUrl(Context context) {
        return "https://in.eventhub.example/api/resource/";
    }

    public static String getFeedbackUrl(Context context) {
        return "https://in.eventhub.example/api/resource/";
    }

    public static String getEventsListingUrl(Context context) {
        return "https://in.eventhub.example/em/api/resource/";
    }

    /**
     * This is the only URL read from a string resource, so it can change per resource
     * configuration without editing code.
     */
    public static String getSearchUrl(Context context) {
        return context.getString(R.string.base_search_url);

    }

    /**
     * Returns the same host and path as sendSyncDataUrl, with a trailing slash, so UrlConstants
     * segments can be appended directly.
     */
    public static String getMyEventsUrl(){
        return  "https://api.eventhub.example/eventmanager/";
    }

    public static String sendSyncDataUrl(){
        return  "https://api.eventhub.example/eventmanager/";
    }

    public static String getAllEventsEventsUrl(){
        return "https://in.eventhub.example/api/entriz/";
    }

}
