/*
 * Broadcast receiver whose onReceive is empty, so every broadcast delivered to it is accepted and
 * ignored.
 */
package eventmanager.meldatro.eventmanager.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferalTracker extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
