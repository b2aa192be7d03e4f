/*
 * An activity that shows the activity_main layout and keeps the GcmNetworkManager instance in a
 * public field; it schedules no tasks itself.
 */
package eventmanager.meldatro.eventmanager.ui.syncAdapter;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.gcm.GcmNetworkManager;

import eventmanager.meldatro.eventmanager.R;

public class NetworkManagerActivity extends AppCompatActivity {

    public GcmNetworkManager mGcmNetworkManager;

    /**
     * Android calls this two-argument onCreate only for activities whose manifest persistableMode
     * is persistAcrossReboots; the one-argument onCreate is not overridden here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.activity_main);

        // Get an instance of the GcmNetworkManager
        mGcmNetworkManager = GcmNetworkManager.getInstance(this);
    }
}
