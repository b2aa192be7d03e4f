/*
 * Keeps an event's attendee list in step between the local database and the server, and reports
 * results through DisplayAttendeeDetailsListListener. prepareAttendeeCheckInDataByEventId reads
 * the pending check-in backups. If there are any, it copies them into Manager's shared post DTO
 * and posts them. On a "success" status it clears those backups and reloads from the server using
 * the stored sync time, then reads the list back from the database. downloadAttendeeList shows the
 * rows already in the database first and goes to the server only when needed. The manager is a
 * lazily created singleton, and cleanUp discards it.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.Utility;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.common.BaseManager;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDtoBackUp;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesResponseDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.PostCheckInDataDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.PostCheckInDataResponse;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;

import java.util.ArrayList;
import java.util.List;

public class AttendeeManager extends BaseManager {
    private static final String TAG = AttendeeManager.class.getSimpleName();
    /**
     * Holds the last list read from the database in downloadAttendeeList; lists that arrive from
     * the server are passed to the listener without being stored here.
     */
    public List<AttendeesDto> mAttendeeList = new ArrayList<>();
    private static AttendeeManager instance;


    /**
     * Creates the single instance on first use; after cleanUp the next call builds a new one with
     * an empty list.
     */
    public static AttendeeManager getInstance() {
        if(instance == null) {
            instance = new AttendeeManager();
        }

        return instance;
    }

    public void prepareAttendeeCheckInDataByEventId(final Context context, final String eventId, final DisplayAttendeeDetailsListListener listener) {
        DataBaseManager.getInstance(context).getAttendeeBackUpDetailByEventId(new DataBaseManager.FetchCheckInAttendeeDetailsByEventIdListener() {
            @Override
            public void onFetchCheckInAttendeeDetailsByEventId(List<AttendeesDtoBackUp> attendeesDtoBackUpList) {
                // A null or empty backup list means there is nothing to post, so the else branch
                // reloads the list straight from the server.
                if(attendeesDtoBackUpList != null && attendeesDtoBackUpList.size() > 0) {
                    // The backups are copied into the shared DTO only when Manager already holds
                    // one, but postCheckInData is called either way.
                    if(Manager.getInstance().mPostCheckInDataDto != null) {

                        List<PostCheckInDataDto.Updates> updatesList = new ArrayList<>();
                        // Each backup row becomes one Updates entry carrying its ticket number and
                        // check-in value, so three pending rows become three updates in one post.
                        for(AttendeesDtoBackUp attendeesDtoBackUp : attendeesDtoBackUpList) {
                            PostCheckInDataDto.Updates updates = new PostCheckInDataDto.Updates();
                            updates.ticketNo = attendeesDtoBackUp.ticketNo;
                            updates.checkIn = attendeesDtoBackUp.checkin;
                            updatesList.add(updates);
                        }
                        Manager.getInstance().mPostCheckInDataDto.eventId = eventId;
                        Manager.getInstance().mPostCheckInDataDto.updates = updatesList;

                    }

                   postCheckInData(context, eventId, listener);
                } else {
                    // If no CheckIn data then immediately get the attendee list again
                    loadAttendeesFromServer(context, eventId, listener, true, true);
                }
            }
        }, eventId);
    }

    /**
     * Posts the shared check-in DTO through Manager, then either reloads the attendee list or
     * reports failure to the listener.
     */
    private void postCheckInData(final Context context, final String eventId, final DisplayAttendeeDetailsListListener listener) {
        Manager.getInstance().postCheckInDataToServer(context, new Manager.PostCheckInDataListener() {
            @Override
            public void onPostCheckInDataSuccessListener(PostCheckInDataResponse postCheckInDataResponse) {
                // Get the list of attendees again now
                if(postCheckInDataResponse != null) {
                    Log.d(TAG, postCheckInDataResponse.status + " " + postCheckInDataResponse.update);
                    // Only the exact status "success" clears the backups. Clearing them first
                    // means the next prepareAttendeeCheckInDataByEventId call will not find and
                    // post the same check-ins again.
                    if("success".equals(postCheckInDataResponse.status)) {
                        DataBaseManager.getInstance(context).clearAttendeeBackDetailsByEventId(eventId);
                        // fetchFromDb and updateSyncTime are both true, so the request carries the
                        // stored sync time and the listener gets the database contents after
                        // saving.
                        loadAttendeesFromServer(context, eventId, listener, true, true);
                    } else {
                        listener.onFetchAttendeeListFailed();
                    }
                }


            }

            @Override
            public void onPostCheckInDataFailureListener(VolleyError volleyError) {
                volleyError.printStackTrace();
                // A network or HTTP failure reaches the screen through the same callback as a
                // rejected post.
                listener.onFetchAttendeeListFailed();
            }
        }, TAG);
    }

    /**
     * Shows the database rows at once when there are any. If updateSyncTime is false it then also
     * fetches from the server, so the listener's onDisplayAttendeeList runs twice: first with the
     * database list, then with the server list. If updateSyncTime is true and rows exist, no
     * server call is made.
     */
    public void downloadAttendeeList(final Context context, final String eventId, final DisplayAttendeeDetailsListListener listener, final boolean updateSyncTime) {
        DataBaseManager.getInstance(context).getAttendeeDetailsByEventId(new DataBaseManager.FetchAttendeeDetailsByEventIdListener() {
            @Override
            public void onFetchingAttendeeByEventId(List<AttendeesDto> attendeesDtoList) {
                Log.d("AttendeeCount", attendeesDtoList.size() + "");
                if(attendeesDtoList != null && attendeesDtoList.size() > 0) {
                    Log.d("Status", "Attendee details fetched from Db");
                    setAttendeeList(attendeesDtoList);
                    listener.onDisplayAttendeeList(attendeesDtoList);

                    //Load from server

                    if(!updateSyncTime) {
                        loadAttendeesFromServer(context, eventId, listener, false, updateSyncTime);
                    }


                } else {
                    Log.d("Status", "Attendee details fetched from server");
                    // fetchFromDb is false here, so the request is sent with an empty sync time,
                    // but a true updateSyncTime still saves the server's new sync time.
                    loadAttendeesFromServer(context, eventId, listener, false, updateSyncTime);
                }
            }
        }, eventId);
    }

    private void setAttendeeList(List<AttendeesDto> attendeesDtoList) {
        mAttendeeList = attendeesDtoList;
    }

    /**
     * Only runs when a network is available; otherwise it reports failure at once. fetchFromDb
     * decides whether the listener receives the database contents after saving or the response
     * list as is.
     */
    private void loadAttendeesFromServer(final Context context, final String eventId, final DisplayAttendeeDetailsListListener listener, final boolean fetchFromDb, boolean updateSyncTime) {
        if(Utility.isNetworkAvailable(context)) {

            String lastSyncTime = "";
            // Non-short-circuit AND of two booleans. For example, updateSyncTime true with
            // fetchFromDb false gives false, so lastSyncTime stays the empty string.
            if(updateSyncTime & fetchFromDb) {
                lastSyncTime = PreferenceManager.getInstance(context).getSyncedTime();
            }

            String accessToken ;

            // The co-admin token is used only when the stored selection equals that exact string;
            // any other value, including empty, falls back to the main access token.
            if("co_admin_account_selected".equals(PreferenceManager.getInstance(context).isCoAdminAccountSelected()) && !TextUtils.isEmpty(PreferenceManager.getInstance(context).isCoAdminAccountSelected())){
                accessToken = PreferenceManager.getInstance(context).getCoAdminAccessToken();
            }else {
                accessToken = PreferenceManager.getInstance(context).getAccessToken();
            }

            Manager.getInstance().downloadAttendees(context, accessToken, eventId, lastSyncTime, new Manager.AttendeesDownloadListener() {
                @Override
                public void onAttendeesDownloadSuccessListener(AttendeesResponseDto attendeesResponseDto) {
                    if(attendeesResponseDto != null) {
                        // Saving comes before the read-back below, so the database query in the
                        // fetchFromDb branch sees this response's rows.
                        DataBaseManager.getInstance(context).saveAttendeeDetailsInDb(attendeesResponseDto.getAttendeesList(), eventId);
                        if(updateSyncTime) {
                            // Stores the server-supplied time so that the next call with both
                            // flags true sends it as lastSyncTime.
                            PreferenceManager.getInstance(context).setSyncedTime(attendeesResponseDto.lastSyncTime);
                        }
                        if(fetchFromDb) {
                            // The listener receives everything the database holds for the event
                            // after saving, not only the rows in this response.
                            DataBaseManager.getInstance(context).getAttendeeDetailsByEventId(new DataBaseManager.FetchAttendeeDetailsByEventIdListener() {
                                @Override
                                public void onFetchingAttendeeByEventId(List<AttendeesDto> attendeesDtoList) {

                                    Log.d("AttendeeCount", attendeesDtoList.size() + "");
                                    if(attendeesDtoList != null && attendeesDtoList.size() > 0) {
                                        Log.d("Status", "Attendee details fetched from Db for sync");
                                        listener.onDisplayAttendeeList(attendeesDtoList);
                                    } else {
                                        Log.d("Status", "Attendee details fetched from server for sync");
                                        // This retry passes fetchFromDb false, so it delivers the
                                        // response list directly and cannot recurse again.
                                        loadAttendeesFromServer(context, eventId, listener, false, updateSyncTime);
                                    }
                                }
                            }, eventId);
                        } else {
                            listener.onDisplayAttendeeList(attendeesResponseDto.getAttendeesList());
                        }
                    }
                }

                @Override
                public void onAttendeesDownloadFailedListener(VolleyError volleyError) {
                    if(volleyError != null) {
                        volleyError.printStackTrace();
                    }
                }
            });
        } else {
            // No network
            listener.onFetchAttendeeListFailed();
        }
    }

    /**
     * onFetchAttendeeListFailed is called when no network is available or the check-in post fails.
     */
    public interface DisplayAttendeeDetailsListListener {
        /**
         * May be called more than once per request, as described for downloadAttendeeList.
         */
        void onDisplayAttendeeList(List<AttendeesDto> attendeesDtos);

        void onFetchAttendeeListFailed();
    }

    @Override
    public void cleanUp() {
        // Only the static reference is dropped; existing callers keep their old instance and its
        // list.
        instance = null;
    }
}
