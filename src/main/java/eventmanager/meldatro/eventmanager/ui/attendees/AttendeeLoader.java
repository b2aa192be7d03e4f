/*
 * Fetches an event's attendees for the LoaderManager by starting an offline-mode download through
 * AttendeeManager and blocking the background thread until a callback or a 30-second timeout. The
 * result is read from AttendeeManager's shared mAttendeeList, which onDisplayAttendeeList writes.
 * mAttendees caches the last result, so onStartLoading delivers it again and forces a new load
 * only when the content has changed or nothing is cached.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDto;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads the attendee list through AttendeeManager and waits for its listener callback, so the
 * result is the list that this load fetched.
 */
public class AttendeeLoader extends AsyncTaskLoader<List<AttendeesDto>> implements AttendeeManager.DisplayAttendeeDetailsListListener {

    String mEventId;
    List<AttendeesDto> mAttendees;
    private CountDownLatch mLoaded;

    public AttendeeLoader(Context context, String eventId) {
        super(context);
        mEventId = eventId;
    }

    @Override
    public List<AttendeesDto> loadInBackground() {
        Log.d("status", "loadInBackground");
        // A new latch is made for each load, so both callbacks release only the wait of the
        // current load.
        mLoaded = new CountDownLatch(1);
        AttendeeManager.getInstance().downloadAttendeeList(getContext(), mEventId, this, true);
        try {
            // On a timeout or an interrupt the wait ends without an error, and the code below
            // returns whatever mAttendeeList already holds, possibly an older list.
            mLoaded.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.d("status", "loadInBackground interrupted");
        }
        mAttendees = AttendeeManager.getInstance().mAttendeeList;
        return mAttendees;
    }

    @Override
    public void onDisplayAttendeeList(List<AttendeesDto> attendeesDtoList) {
        AttendeeManager.getInstance().mAttendeeList = attendeesDtoList;
        mLoaded.countDown();

    }

    @Override
    public void onFetchAttendeeListFailed() {
        mLoaded.countDown();

    }

    @Override
    public void deliverResult(List<AttendeesDto> data) {
        if (isReset()) {
            releaseResources(data);
            return;
        }
        List<AttendeesDto> oldData = mAttendees;
        mAttendees = data;

        if (isStarted()) {
            Log.d("status", "deliverResult");
            super.deliverResult(data);
        }


        // The previous result is released only when a different list replaces it.
        if (oldData != null && oldData != data) {

            releaseResources(oldData);
        }
    }

    @Override
    public void onStartLoading() {
        Log.d("status", "onStartLoading");
        if (mAttendees != null) {
            deliverResult(mAttendees);
        }
        // Each new load sends a "my-event" broadcast; a cached result is delivered first, so the
        // UI has data while the reload runs.
        if (takeContentChanged() || mAttendees == null) {
            forceLoad();
            // Notify listeners that a new load has started
            Intent intent = new Intent("my-event");
            intent.putExtra("message", "message");
            getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onStopLoading() {
        Log.d("status", "onStopLoading");
        cancelLoad();
    }

    @Override
    public void onReset() {
        Log.d("status", "onReset");
        onStopLoading();
        if (mAttendees != null) {

            releaseResources(mAttendees);
            mAttendees = null;
        }
    }

    @Override
    public void onCanceled(List<AttendeesDto> data) {
        Log.d("status", "onCanceled");
        super.onCanceled(data);
        releaseResources(data);
    }

    /**
     * Only logs; nothing is freed, so the calls above have no other effect.
     */
    private void releaseResources(List<AttendeesDto> data) {
        Log.d("status", "releaseResources");
    }
}
