/*
 * Stand-in for Google Play services' gcm TaskParams (not served): handed to
 * GcmTaskService.onRunTask for each run of a task.
 */
package com.google.android.gms.gcm;

public class TaskParams {

    private final String mTag;

    public TaskParams(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
}
