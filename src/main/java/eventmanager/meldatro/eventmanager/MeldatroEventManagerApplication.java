/*
 * Sets up app-wide services once per process start. It forces the CommunicationManager singleton
 * into existence before the base onCreate runs. It then initializes the Facebook SDK, registers
 * Crashlytics through Fabric, and keeps a FirebaseAnalytics instance in a static field for other
 * code.
 */
package eventmanager.meldatro.eventmanager;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import eventmanager.meldatro.eventmanager.communication.CommunicationManager;

import io.fabric.sdk.android.Fabric;

public class MeldatroEventManagerApplication extends Application {

    private final static String TAG = MeldatroEventManagerApplication.class.getSimpleName();
    public static FirebaseAnalytics firebaseAnalytics;

    public static final boolean DEBUG = false;

    @Override
    public void onCreate() {
        // The returned instance is discarded, so this call only makes sure the singleton is
        // created before anything else runs.
        CommunicationManager.getInstance();
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
        Fabric.with(this, new Crashlytics());
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
