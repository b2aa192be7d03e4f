/*
 * Builds Volley requests for event screens and adds them to the shared queue obtained from
 * VolleyManager. Each call returns at once, and its result reaches only the listener pair it was
 * given. Every method picks a fixed endpoint, wraps it in a GsonRequest bound to the matching
 * response class, tags the request and queues it. GET calls pass the event id or access token in
 * the query string, while status updates and event creation send a body string built by the
 * caller. Requests tagged with TAG can be cancelled together through the queue, while the segment
 * and my-events loads use a tag chosen by the caller.
 */
package com.meldatro.create_event.io;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.meldatro.create_event.dto.CreateEventResponseDto;
import com.meldatro.create_event.dto.EventDetailsResponseDto;
import com.meldatro.create_event.dto.EventSegmentsCategoryTopicsDto;
import com.meldatro.create_event.dto.MyEventsResponseDto;
import com.meldatro.create_event.dto.UpdateEventStatusResponseDto;
import com.normelor.utils.GsonRequest;
import com.normelor.utils.Log;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.VolleyManager;

public class CreateEventConnectionManager {

    /**
     * Serves as the Volley request tag for downloadEventDetail, updateEventStatus and createEvent,
     * not only as the log tag.
     */
    public static final String TAG = "CreateEventConnectionManager";

    public void downloadEventDetail(final Context context,
                                    String eventId,
                                    Response.Listener<EventDetailsResponseDto> responseListener,
                                    Response.ErrorListener errorListener) {
        GsonRequest gsonRequest = new GsonRequest<>(
                context,
                Request.Method.GET,
                buildEventDetailsUrl("https://in.eventhost.example/api/event/get-event-details-by-event-id",
                        eventId, context),
                EventDetailsResponseDto.class,
                responseListener,
                errorListener
        );
        // Shares TAG with the update and create calls, so cancelling that tag on the queue drops
        // all three kinds of request.
        gsonRequest.setTag(TAG);
        VolleyManager.getInstance(context).getRequestQueue().add(gsonRequest);
    }

    /**
     * The access token is read from PreferenceManager when the URL is built, so a token stored
     * after this call is not used. appendQueryParameter percent-encodes each value; eventId 42
     * gives the base URL followed by ?eventId=42&accessToken= and the stored token.
     */
    private String buildEventDetailsUrl(String baseUrl, String eventId, Context context) {
        Uri uri = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("eventId", eventId)
                .appendQueryParameter("accessToken", PreferenceManager.getInstance(context).getAccessToken())
                .build();
        String url = uri.toString();
        // Log without the query so the access token stays out of the log
        Log.d(TAG, baseUrl);
        return url;
    }

    public void downloadCategoryAndSegment(Context context,
                                           Response.Listener<EventSegmentsCategoryTopicsDto> responseListener,
                                           Response.ErrorListener errorListener,
                                           String tag) {

        // This endpoint sends no query parameters at all, not even an access token.
        String url = "https://api.eventhost.example" + "/event/all-segment-category-topics";
        Log.i(TAG, url);

        GsonRequest gsonRequest = new GsonRequest<>(
                context,
                Request.Method.GET,
                url,
                EventSegmentsCategoryTopicsDto.class,
                responseListener,
                errorListener
        );
        // Uses the caller's tag rather than TAG, so a screen can cancel this load without touching
        // the other requests.
        gsonRequest.setTag(tag);
        VolleyManager.getInstance(context).getRequestQueue().add(gsonRequest);
    }

    /**
     * postBody is sent as it is; no fields are added here, so the caller must supply the complete
     * body string.
     */
    public void updateEventStatus(Context context, String postBody,
                                  Response.Listener<UpdateEventStatusResponseDto> responseListener,
                                  Response.ErrorListener errorListener) {

        String url = "https://in.eventhost.example/api/event/update-event-status-by-event-id";
        Log.i(TAG, url);

        // The method code 1 is Volley's value for POST.
        GsonRequest<UpdateEventStatusResponseDto> gsonRequest = new GsonRequest<>(
                context,
                1,
                url,
                UpdateEventStatusResponseDto.class,
                null,
                postBody,
                responseListener,
                errorListener
        );
        gsonRequest.setTag(TAG);
        VolleyManager.getInstance(context).getRequestQueue().add(gsonRequest);
    }

    public void createEvent(Context context, String mode, String postBody,
                            Response.Listener<CreateEventResponseDto> responseListener,
                            Response.ErrorListener errorListener) {

        // Only the exact, case-sensitive string edit selects the update endpoint; any other mode,
        // including null, goes to create. Calling equals on the literal keeps a null mode from
        // throwing.
        String url = "edit".equals(mode)
                ? "https://in.eventhost.example/api/event/update-event"
                : "https://in.eventhost.example/api/resource/create-event";
        Log.d(TAG, url);

        // Built the same way as the request in updateEventStatus, differing only in its endpoint
        // and response class.
        GsonRequest<CreateEventResponseDto> gsonRequest = new GsonRequest<>(
                context,
                1,
                url,
                CreateEventResponseDto.class,
                null,
                postBody,
                responseListener,
                errorListener
        );
        gsonRequest.setTag(TAG);
        VolleyManager.getInstance(context).getRequestQueue().add(gsonRequest);
    }

    /**
     * Here the caller supplies the access token, whereas downloadEventDetail reads it from
     * PreferenceManager.
     */
    public void downloadMyEventsFromUrl(final Context context,
                                        String accessToken,
                                        Response.Listener<MyEventsResponseDto> responseListener,
                                        Response.ErrorListener errorListener,
                                        String tag) {
        GsonRequest gsonRequest = new GsonRequest<>(
                context,
                Request.Method.GET,
                buildMyEventsUrl(accessToken),
                MyEventsResponseDto.class,
                responseListener,
                errorListener
        );
        gsonRequest.setTag(tag);
        VolleyManager.getInstance(context).getRequestQueue().add(gsonRequest);
    }

    private String buildMyEventsUrl(String accessToken) {
        Uri uri = Uri.parse("https://api.eventhost.example/entriz/get-my-events").buildUpon()
                .appendQueryParameter("accessToken", accessToken)
                .build();
        // uri.getPath() yields /entriz/get-my-events, so the logged text leaves out the host as
        // well as the query, unlike the full base URL logged in buildEventDetailsUrl.
        String url = uri.toString();
        // Log without the query so the access token stays out of the log
        Log.d(TAG, uri.getPath());
        return url;
    }
}
