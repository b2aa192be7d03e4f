/*
 * Singleton that holds the event-creation draft, the pending status-update request and the last
 * server responses, and sends network calls through CreateEventConnectionManager. Callers fill
 * mCreateEventDataDtoObj (or call prepareChangeEventStatusObj) first. Then createEvent or
 * updateEventStatus serializes that object with Gson and sends the JSON. Each request gets a pair
 * of Volley listeners built here: the success one caches the response in a public field and then
 * forwards it to the caller's interface, and the error one forwards the VolleyError. The position
 * lookups read the cached segments, so downloadCategoryAndSegment must have succeeded before they
 * are called.
 */
package com.meldatro.create_event;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meldatro.create_event.dto.CreateEventDataDto;
import com.meldatro.create_event.dto.CreateEventResponseDto;
import com.meldatro.create_event.dto.EventDetailsResponseDto;
import com.meldatro.create_event.dto.EventSegmentsCategoryTopicsDto;
import com.meldatro.create_event.dto.MyEventsResponseDto;
import com.meldatro.create_event.dto.UpdateEventStatusObjDto;
import com.meldatro.create_event.dto.UpdateEventStatusResponseDto;
import com.meldatro.create_event.io.CreateEventConnectionManager;
import com.normelor.common_ui.BaseManager;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;
import com.normelor.utils.Log;
import com.normelor.utils.PreferenceManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CreateEventManager extends BaseManager {

    /**
     * Created lazily by getInstance, which is synchronized so two threads calling it at once
     * cannot each build an instance.
     */
    private static CreateEventManager instance;
    public CreateEventResponseDto createEventResponseDto;
    public EventSegmentsCategoryTopicsDto mSegmentsDtoResponse;
    public MyEventsResponseDto mMyEventsResponseDto;
    public UpdateEventStatusResponseDto updateEventStatusResponseDto;
    public EventDetailsResponseDto mEventDetailsResponseDto;
    /**
     * Draft that screens fill before createEvent sends it; clearCreateEventDataObj swaps in an
     * empty one, and cleanUp sets it to null, after which updateTicketList skips it.
     */
    public CreateEventDataDto mCreateEventDataDtoObj = new CreateEventDataDto();
    /**
     * Request body for updateEventStatus; it is reused between calls and cleanUp leaves it in
     * place, so fields from an earlier prepareChangeEventStatusObj remain until overwritten.
     */
    public UpdateEventStatusObjDto mUpdateEventDataObj = new UpdateEventStatusObjDto();

    public static synchronized CreateEventManager getInstance() {
        if (instance == null) {
            instance = new CreateEventManager();
        }
        return instance;
    }

    /**
     * This method is used to download event details.
     */
    public void downloadEventDetail(Context context, String eventId, DownloadEventDetailsListener downloadEventDetailsListener, String tag) {
        // The success listener caches the parsed details in mEventDetailsResponseDto before
        // handing them to the caller's listener.
        new CreateEventConnectionManager().downloadEventDetail(context, eventId, eventDetailsSuccessListener(downloadEventDetailsListener), eventDetailsErrorListener(downloadEventDetailsListener));
    }

    /**
     * This method is used to update the event status.
     */
    public void updateEventStatus(Context context, UpdateMyEventStatusListener updateMyEventStatusListener) {
        Gson gson = new Gson();
        // Serializes whatever the shared object holds at this moment, so
        // prepareChangeEventStatusObj must run first or the request carries stale or null fields.
        String jsonString = gson.toJson(mUpdateEventDataObj);
        new CreateEventConnectionManager().updateEventStatus(context, jsonString, updateEventStatusSuccessListener(updateMyEventStatusListener), updateEventStatusErrorListener(updateMyEventStatusListener));
    }

    /**
     * This method is the success handler for update event status response from server.
     */
    private Response.Listener<UpdateEventStatusResponseDto> updateEventStatusSuccessListener(final UpdateMyEventStatusListener updateMyEventStatusListener) {
        return new Response.Listener<UpdateEventStatusResponseDto>() {
            public void deliver(UpdateEventStatusResponseDto updateEventStatusResponseDto) {
                // Stored before the callback runs, so the callback can read it back from the
                // singleton; each later success overwrites it, and a null listener throws on the
                // next line after the field is already set.
                CreateEventManager.this.updateEventStatusResponseDto = updateEventStatusResponseDto;
                updateMyEventStatusListener.onUpdateMyEventStatusSuccessListener(updateEventStatusResponseDto);
            }

            @Override
            public void onResponse(UpdateEventStatusResponseDto response) {
                deliver(response);
            }
        };
    }

    /**
     * This method is the error handler for update event status response from server.
     */
    private Response.ErrorListener updateEventStatusErrorListener(final UpdateMyEventStatusListener updateMyEventStatusListener) {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only forward the error; updateEventStatusResponseDto keeps the last
                // successful response.
                updateMyEventStatusListener.onUpdateMyEventStatusFailureListener(error);
            }
        };
    }

    /**
     * This method is the success handler for event detail response from server.
     */
    private Response.Listener<EventDetailsResponseDto> eventDetailsSuccessListener(final DownloadEventDetailsListener downloadEventDetailsListener) {
        return new Response.Listener<EventDetailsResponseDto>() {
            public void deliver(EventDetailsResponseDto eventDetailsResponseDto) {
                // Same cache-then-notify order as the status listener; the field holds only the
                // most recent details.
                CreateEventManager.this.mEventDetailsResponseDto = eventDetailsResponseDto;
                downloadEventDetailsListener.onEventDetailsDownloaded(eventDetailsResponseDto);
            }

            @Override
            public void onResponse(EventDetailsResponseDto response) {
                deliver(response);
            }
        };
    }

    /**
     * This method is the error handler for event detail response from server.
     */
    private Response.ErrorListener eventDetailsErrorListener(final DownloadEventDetailsListener downloadEventDetailsListener) {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                downloadEventDetailsListener.onEventDetailsDownloadFailed(error);
            }
        };
    }

    /**
     * This method is used to download category and segments.
     */
    public void downloadCategoryAndSegment(Context context, SegmentAndCategoriesDownloadListener segmentAndCategoriesDownloadListener, String tag) {
        // The tag goes to the connection manager with the request; a success fills
        // mSegmentsDtoResponse, which getSegmentPosition and getCategoryPosition search.
        new CreateEventConnectionManager().downloadCategoryAndSegment(context, segmentSuccessListener(segmentAndCategoriesDownloadListener), segmentErrorListener(segmentAndCategoriesDownloadListener), tag);
    }

    /**
     * This method is used to create event.
     */
    public void createEvent(Context context, String mode
            , List<CreateEventDataDto.EventTicket> eventTicketList, List<CreateEventDataDto.EventTicket> eventFreeTicketList
            , CreateEventListener createEventListener) {
        // Must run before serializing so the JSON carries the trimmed and merged ticket list, or
        // no ticket list for rsvp events.
        updateTicketList(eventTicketList, eventFreeTicketList);
        Gson gson = new Gson();
        String jsonString = gson.toJson(mCreateEventDataDtoObj);
        // Writes the full request body to the log under the tag JsonString.
        Log.d("JsonString",jsonString);
        new CreateEventConnectionManager().createEvent(context, mode, jsonString, createEventSuccessListener(createEventListener), createEventErrorListener(createEventListener));
    }

    /**
     * Sends a copy of eventTicketList without its last entry (the add-ticket button) and with the
     * deleted tickets appended, leaving the caller's lists as they are, so a retry after a failed
     * submit sends the same tickets. Example: [A, B, button] and deleted [F] send [A, B, F]. For
     * non-rsvp events, an empty list throws IndexOutOfBoundsException. For rsvp events, ticketList is set to
     * null, which Gson omits by default.
     */
    private void updateTicketList(List<CreateEventDataDto.EventTicket> eventTicketList, List<CreateEventDataDto.EventTicket> eventFreeTicketList) {
        // Reads the draft through getInstance(), which is this object when the manager was
        // obtained that way; a null draft (after cleanUp) leaves nothing to update.
        if (getInstance().mCreateEventDataDtoObj != null) {
            CreateEventDataDto createEventDataDto = getInstance().mCreateEventDataDtoObj;
            // Comparing from the literal tolerates a null eventType, which then takes the ticket
            // branch.
            if ("rsvp".equals(createEventDataDto.eventType)) {
                createEventDataDto.ticketList = null;
            } else {
                List<CreateEventDataDto.EventTicket> ticketList = new ArrayList<>(eventTicketList);
                ticketList.remove(ticketList.size() - 1);
                ticketList.addAll(eventFreeTicketList);
                createEventDataDto.ticketList = ticketList;
            }
        }
    }

    /**
     * This method is used to download my events.
     */
    public void downloadMyEvents(Context context, String accessToken, MyEventsDataDownloadResponseListener myEventsDataDownloadResponseListener, String tag) {
        // On success mMyEventsResponseDto is replaced; cleanUp does not clear it.
        new CreateEventConnectionManager().downloadMyEventsFromUrl(context, accessToken, myEventsSuccessListener(myEventsDataDownloadResponseListener), myEventsErrorListener(myEventsDataDownloadResponseListener), tag);
    }

    private Response.Listener<CreateEventResponseDto> createEventSuccessListener(final CreateEventListener createEventListener) {
        return new Response.Listener<CreateEventResponseDto>() {
            public void deliver(CreateEventResponseDto createEventResponseDto) {
                // Cached before notifying, so a listener reading createEventResponseDto from the
                // singleton sees this response.
                CreateEventManager.this.createEventResponseDto = createEventResponseDto;
                createEventListener.onEventCreated(createEventResponseDto);
            }

            @Override
            public void onResponse(CreateEventResponseDto response) {
                deliver(response);
            }
        };
    }

    private Response.ErrorListener createEventErrorListener(final CreateEventListener createEventListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only forwards the error; createEventResponseDto keeps any earlier success.
                createEventListener.onEventCreatFailed(error);
            }
        };
    }

    private Response.Listener<EventSegmentsCategoryTopicsDto> segmentSuccessListener(final SegmentAndCategoriesDownloadListener segmentAndCategoriesDownloadListener) {
        return new Response.Listener<EventSegmentsCategoryTopicsDto>() {
            public void deliver(EventSegmentsCategoryTopicsDto eventSegmentsCategoryTopicsDto) {
                // Overwrites the segments the position lookups search, so indices obtained before
                // a new download may not match afterwards.
                CreateEventManager.this.mSegmentsDtoResponse = eventSegmentsCategoryTopicsDto;
                segmentAndCategoriesDownloadListener.segmentDownloadSuccess(eventSegmentsCategoryTopicsDto);
            }

            @Override
            public void onResponse(EventSegmentsCategoryTopicsDto response) {
                deliver(response);
            }
        };
    }

    private Response.ErrorListener segmentErrorListener(final SegmentAndCategoriesDownloadListener segmentAndCategoriesDownloadListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                segmentAndCategoriesDownloadListener.segmentDownloadFailed(error);
            }
        };
    }

    private Response.Listener<MyEventsResponseDto> myEventsSuccessListener(final MyEventsDataDownloadResponseListener myEventsDataDownloadResponseListener) {
        return new Response.Listener<MyEventsResponseDto>() {
            public void deliver(MyEventsResponseDto myEventsResponseDto) {
                CreateEventManager.this.mMyEventsResponseDto = myEventsResponseDto;
                myEventsDataDownloadResponseListener.onMyEventsDownloadSuccessListener(myEventsResponseDto);
            }

            @Override
            public void onResponse(MyEventsResponseDto response) {
                deliver(response);
            }
        };
    }

    private Response.ErrorListener myEventsErrorListener(final MyEventsDataDownloadResponseListener myEventsDataDownloadResponseListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myEventsDataDownloadResponseListener.onMyEventsDownloadFailureListener(error);
            }
        };
    }

    /**
     * Decides from the first source present: a set baseCurrency, else a venue location, else the
     * stored country code. Example: baseCurrency "USD" gives true, and "INR" gives false without
     * looking at the venue. With no currency and locationType "venue", the result is true only
     * when venue.country is set and is not "India", so a missing country gives false. Otherwise
     * the result is true unless the preference code equals "in" exactly, so "IN" gives true. A
     * null draft falls through to the country code.
     */
    public boolean isPaypalRequired(Context context) {
        if (getInstance().mCreateEventDataDtoObj != null && getInstance().mCreateEventDataDtoObj.baseCurrency != null) {
            if (!"INR".equals(getInstance().mCreateEventDataDtoObj.baseCurrency)) {
                return true;
            }
        } else if (mCreateEventDataDtoObj != null && "venue".equals(mCreateEventDataDtoObj.locationType)) {
            if (mCreateEventDataDtoObj != null && mCreateEventDataDtoObj.venue != null && mCreateEventDataDtoObj.venue.country != null && !"India".equals(mCreateEventDataDtoObj.venue.country)) {
                return true;
            }
        } else if (!"in".equals(PreferenceManager.getInstance(context).getCountryCode())) {
            return true;
        }
        return false;
    }

    public int getSegmentPosition(String segmentId) {
        int segmentPosition = 0;
        // Linear search returning the index of the first segment whose id equals segmentId; if
        // none matches it returns the list size, one past the last index. Example: ids [a, b, c]
        // give 1 for "b" and 3 for "z". Throws NullPointerException if segments were never
        // downloaded or a segment's id is null.
        for (EventSegmentsCategoryTopicsDto.Segments segments : mSegmentsDtoResponse.segments) {
            if (segments.segmentId.equals(segmentId))
                break;
            segmentPosition++;
        }
        return segmentPosition;
    }

    public int getCategoryPosition(int segmentPos, String catId) {
        int categoryPosition = 0;
        // Same search within one segment; a segmentPos outside the list, such as the not-found
        // result of getSegmentPosition, throws IndexOutOfBoundsException, and an unmatched catId
        // yields the category count.
        for (EventSegmentsCategoryTopicsDto.Category category : mSegmentsDtoResponse.segments.get(segmentPos).category) {
            if (category.categoryId.equals(catId))
                break;
            categoryPosition++;
        }
        return categoryPosition;
    }

    public void getCurrencyFromCountry(DataBaseManager.FetchCountryFromCurrencyListener listener, String countryCode, Context context) {
        // Delegates to the DataBaseManager singleton; the result arrives through the listener
        // rather than a return value.
        DataBaseManager.getInstance(context).getCurrencyFromCountry(listener, countryCode);
    }

    public void getCurrencyList(DataBaseManager.FetchCurrencyDetailsListener fetchCurrencyDetailsListener, Context context) {
        DataBaseManager.getInstance(context).getCurrencyListForDb(fetchCurrencyDetailsListener);
    }

    public void prepareChangeEventStatusObj(Context context, String eventId) {
        if (mUpdateEventDataObj != null) {
            mUpdateEventDataObj.eventId = eventId;
            // Token and IP address are read from preferences at call time, so calling this again
            // after they change refreshes them.
            mUpdateEventDataObj.accessToken = PreferenceManager.getInstance(context).getAccessToken();
            mUpdateEventDataObj.requestFrom = "android";
            mUpdateEventDataObj.ipAddress = PreferenceManager.getInstance(context).getIpAddress();
            // The status is fixed here, so a request prepared by this method asks for deletion
            // unless the field is changed afterwards.
            mUpdateEventDataObj.status = "delete";
        }
    }

    public void clearCreateEventDataObj() {
        // Replaces the draft instead of nulling it, so isPaypalRequired and updateTicketList see
        // an empty object; references to the old draft held elsewhere keep its data.
        mCreateEventDataDtoObj = new CreateEventDataDto();
    }

    /**
     * Each callback interface pairs a success method receiving the parsed DTO with a failure
     * method receiving the VolleyError, called by the matching listeners above.
     */
    public interface SegmentAndCategoriesDownloadListener {
        void segmentDownloadSuccess(EventSegmentsCategoryTopicsDto eventSegmentsCategoryTopicsDto);

        void segmentDownloadFailed(VolleyError error);
    }

    public interface CreateEventListener {
        void onEventCreated(CreateEventResponseDto createEventResponseDto);

        void onEventCreatFailed(VolleyError error);
    }

    public interface MyEventsDataDownloadResponseListener {
        void onMyEventsDownloadSuccessListener(MyEventsResponseDto myEventsResponseDto);

        void onMyEventsDownloadFailureListener(VolleyError error);
    }

    public interface UpdateMyEventStatusListener {
        void onUpdateMyEventStatusSuccessListener(UpdateEventStatusResponseDto updateEventStatusResponseDto);

        void onUpdateMyEventStatusFailureListener(VolleyError error);
    }

    public interface DownloadEventDetailsListener {
        void onEventDetailsDownloaded(EventDetailsResponseDto eventDetailsResponseDto);

        void onEventDetailsDownloadFailed(VolleyError error);
    }

    @Override
    public void cleanUp() {
        // Only the draft, segments and create response are dropped; the other cached responses and
        // mUpdateEventDataObj survive. Position lookups then throw until segments are downloaded
        // again, and clearCreateEventDataObj restores an empty draft.
        mCreateEventDataDtoObj = null;
        mSegmentsDtoResponse = null;
        createEventResponseDto = null;
    }
}
