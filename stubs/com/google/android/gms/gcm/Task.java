/*
 * Stand-in for Google Play services' gcm Task (not served): what every scheduled task carries,
 * the service that runs it and its tag.
 */
package com.google.android.gms.gcm;

public abstract class Task {

    final Class<? extends GcmTaskService> mService;
    final String mTag;

    Task(Class<? extends GcmTaskService> service, String tag) {
        mService = service;
        mTag = tag;
    }
}
