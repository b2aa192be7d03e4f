/*
 * Creates a single instance that registers, through BaseCommunicationManager, a
 * TicketListingCallBack and a listener for completed transactions. When a transaction completes,
 * the listener relaunches EventsActivity as the only activity in a new task.
 */
package eventmanager.meldatro.eventmanager.communication;

import android.content.Context;
import android.content.Intent;

import com.normelor.communication.BaseCommunicationManager;

import eventmanager.meldatro.eventmanager.communication.ui.TicketListingCallBack;
import eventmanager.meldatro.eventmanager.ui.events.EventsActivity;

/**
 * Made once at app start: hands the ticketing SDK the app's callbacks.
 */
public class CommunicationManager extends BaseCommunicationManager {

    private static CommunicationManager mInstance;

    private CommunicationManager() {
        registerCallBacks(new TicketListingCallBack(), new AppCallBackListener() {
            @Override
            public void onTransactionComplete(Context context) {
                Intent intent = new Intent(context, EventsActivity.class);
                // NEW_TASK lets a non-activity Context start the activity. CLEAR_TASK, which only
                // works together with it, wipes the task's existing activities so the events list
                // becomes the root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static synchronized CommunicationManager getInstance() {
        // Synchronized so that two first calls cannot create two instances and register the
        // callbacks twice.
        if (mInstance == null) {
            mInstance = new CommunicationManager();
        }
        return mInstance;
    }
}
