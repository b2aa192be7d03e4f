/*
 * A GcmTaskService that, whenever it runs, asks AttendeeManager to prepare check-in data for the
 * event id saved as offline-enabled. When the attendee list comes back, the service tells the
 * attendee list's static loader that its content changed, so an open list reloads.
 */
package eventmanager.meldatro.eventmanager.ui.syncAdapter;

import android.util.Log;

import com.normelor.utils.PreferenceManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDto;
import eventmanager.meldatro.eventmanager.ui.attendees.AttendeeListFragment;
import eventmanager.meldatro.eventmanager.ui.attendees.AttendeeManager;

import java.util.List;

/**
 * This will sync the data
 */
public class CustomService extends GcmTaskService implements AttendeeManager.DisplayAttendeeDetailsListListener {

    @Override
    public int onRunTask(TaskParams taskParams) {
        AttendeeManager.getInstance().prepareAttendeeCheckInDataByEventId(getApplicationContext(), PreferenceManager.getInstance
                (getApplicationContext()).getOfflineEnabledEventId(),this);

        // 0 is GcmNetworkManager.RESULT_SUCCESS; it is returned as soon as the request has been
        // handed to AttendeeManager.
        return 0;
    }

    @Override
    public void onDisplayAttendeeList(List<AttendeesDto> attendeeArrayList) {
        Log.d("status","onContentChanged");
        // The static loader is null when no attendee list has set one, so a result that arrives
        // then only gets logged.
        if(AttendeeListFragment.sAttendeeLoader != null){
            AttendeeListFragment.sAttendeeLoader.onContentChanged();
        }
    }

    /**
     * A failed fetch is ignored; the loader is not told anything.
     */
    @Override
    public void onFetchAttendeeListFailed() {

    }
}
