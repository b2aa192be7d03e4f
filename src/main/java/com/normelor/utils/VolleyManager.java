/*
 * Keeps one started Volley RequestQueue per application context. When the eventmanager.server
 * system property is set, it also rewrites request URLs so that every request goes to that server
 * instead. getInstance builds the queue and starts its dispatchers. resolveUrl is static and works
 * independently of any instance, caching the server in a static field shared by all callers.
 */
package com.normelor.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the app's one Volley RequestQueue, made from the application context: a disk cache in
 * the app's cache dir and HttpURLConnection (Volley.newRequestQueue would reach for the Apache
 * HTTP client, which current Android no longer ships).
 */
public class VolleyManager {

    private static final String TAG = VolleyManager.class.getSimpleName();
    /**
     * System property naming a server on this machine (e.g. "http://127.0.0.1:43123") that takes
     * every request in place of the app's own hosts.
     */
    public static final String SERVER_PROPERTY = "eventmanager.server";

    private static VolleyManager instance;
    /**
     * Holds the base URL, with no trailing slash, once the property has been read non-empty; it is
     * null until then.
     */
    private static String sServer;

    private final Context mContext;
    private final RequestQueue mRequestQueue;

    /**
     * A new application context (a new process, or a new Application under test) gets a new queue.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.mContext != appContext) {
            // The old queue's dispatcher threads are stopped before it is dropped, so switching
            // contexts does not leave them running.
            if (instance != null) {
                instance.mRequestQueue.stop();
            }
            instance = new VolleyManager(appContext);
        }
        return instance;
    }

    private VolleyManager(Context context) {
        mContext = context;
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // Without start(), requests added to the queue would never be dispatched.
        mRequestQueue.start();
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * With the server property set, the url's scheme and host[:port] are replaced by it and its
     * path and query are kept: "https://a.example/api/x?y=1" gives "http://127.0.0.1:43123/api/x?y=1".
     * Unset, the url stands. The property is read until it is found set, then kept.
     */
    public static String resolveUrl(String url) {
        if (sServer == null) {
            String server = System.getProperty(SERVER_PROPERTY);
            if (server != null && server.length() > 0) {
                sServer = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
                Log.d(TAG, "Requests go to " + sServer);
            }
        }
        if (sServer == null || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        // A URL without "://", such as a relative path, passes through unchanged.
        if (schemeEnd < 0) {
            return url;
        }
        int start = schemeEnd + 3;
        int end = url.length();
        // Scans from the host to the first '/', '?' or '#'. If there is none, end stays at the
        // length and the result is the server alone.
        for (int i = start; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        return sServer + url.substring(end);
    }
}
