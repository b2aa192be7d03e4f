/*
 * Stand-in for Google Play services' GcmTaskService (not served): the service whose onRunTask
 * GcmNetworkManager runs for each of its tasks.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * GcmNetworkManager makes the service itself, so it gives it the app's context here.
     */
    void attach(Context context) {
        attachBaseContext(context);
    }
}
