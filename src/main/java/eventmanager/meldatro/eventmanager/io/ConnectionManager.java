/*
 * Builds the app's server requests for login, signup, password reset, event and attendee
 * downloads, check-in, reports, cash confirmation, sync upload and the co-admin list, and hands
 * each one to the shared Volley queue from VolleyManager. Every public method follows the same
 * path. A private builder joins a UrlUtils base with an endpoint path and adds query parameters
 * through Uri.Builder. A GsonRequest is then made with the response DTO class and the caller's
 * listeners, and is queued. Results arrive only through those listeners. The class keeps no state
 * of its own, so any instance behaves the same. POST calls carry a JSON string body, while GET
 * calls put every value, access tokens included, in the query string.
 */
package eventmanager.meldatro.eventmanager.io;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.normelor.utils.GsonRequest;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.VolleyManager;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.CoAdminListResponseDto;
import eventmanager.meldatro.eventmanager.dto.ConfirmCashDto;
import eventmanager.meldatro.eventmanager.dto.ForgotPasswordResponse;
import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;
import eventmanager.meldatro.eventmanager.dto.ReportsResponseDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesResponseDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.CheckinDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.EventsResponseDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.PostCheckInDataResponse;
import eventmanager.meldatro.eventmanager.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class ConnectionManager {

    /**
     * Log tag taken from the class name; several builders log under other literal tags instead.
     */
    private static final String TAG = ConnectionManager.class.getSimpleName();


    /**
     * Posts the credentials to the URL from getLoginUrl and delivers the parsed LoginResponseDto
     * or the error to the listeners. The tag is set on the request so a caller can cancel it with
     * Volley's RequestQueue.cancelAll(tag).
     */
    public void loginWithEmail(Context context,
                               String email,
                               String password,
                               Listener<LoginResponseDto> loginResponseListener,
                               ErrorListener errorListener,
                               String tag) {
        // Gson turns this map into a JSON object with email and password keys; HashMap gives no
        // key order, so the server must read the fields by key, not by position.
        Map<String, String> credentials = new HashMap<String, String>();
        credentials.put("email", email);
        credentials.put("password", password);
        GsonRequest<LoginResponseDto> request = new GsonRequest<LoginResponseDto>(
                context, Request.Method.POST,
                getLoginUrl(context),
                LoginResponseDto.class,
                null,
                new Gson().toJson(credentials),
                loginResponseListener,
                errorListener);
        request.setTag(tag);
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Unlike login, signup sends no body: name, email, password and phoneNo all travel as query
     * parameters of a POST URL made by buildSignupUrl. It is tagged like login so it can be
     * cancelled.
     */
    public void signupWithEmail(Context context,
                                String name,
                                String password,
                                String email,
                                String phoneNo,
                                Listener<LoginResponseDto> loginResponseListener,
                                ErrorListener errorListener,
                                String tag) {
        GsonRequest<LoginResponseDto> request = new GsonRequest<LoginResponseDto>(
                context,
                Request.Method.POST,
                buildSignupUrl(context, name, password, email, phoneNo),
                LoginResponseDto.class,
                loginResponseListener,
                errorListener);
        request.setTag(tag);
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Joins the base URL and the signup_url string resource with no separator, so one of them must
     * supply the slash. Uri.Builder percent-encodes each value, so a name such as "Ann Lee" is
     * sent as Ann%20Lee.
     */
    private String buildSignupUrl(Context context, String name, String password, String email, String phoneNo) {
        String url = String.format("%s%s",
                UrlUtils.getBaseUrl(context),
                context.getString(R.string.signup_url));

        Log.d("", "" + url);
        return Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("name", name)
                .appendQueryParameter("email", email)
                .appendQueryParameter("password", password)
                .appendQueryParameter("phoneNo", phoneNo)
                .build()
                .toString();
    }


    /**
     * Uploads check-in data that the caller has already serialized: dataToBeSynced is passed
     * unchanged as the request body, and the reply is parsed as PostCheckInDataResponse.
     */
    public void saveDataToSyncUrl(Context context,
                                  String dataToBeSynced,
                                  Listener<PostCheckInDataResponse> attendeeListener,
                                  Response.ErrorListener errorListener,
                                  String tag) {
        // sendSyncDataUrl takes no Context, unlike getBaseUrl, and the fixed path
        // sync-back-checkin/ is appended directly after it.
        String url = String.format("%s%s",
                UrlUtils.sendSyncDataUrl(),
                "sync-back-checkin/");
        Log.d(TAG, url);
        GsonRequest<PostCheckInDataResponse> request = new GsonRequest<PostCheckInDataResponse>(
                context, Request.Method.POST,
                url,
                PostCheckInDataResponse.class,
                null,
                dataToBeSynced,
                attendeeListener,
                errorListener);
        request.setTag(tag);
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }


    /**
     * Confirm Cash Payment
     */
    public void confirmCashPayment(Context context,
                                   String orderNo,
                                   String name,
                                   String email,
                                   String mobile,
                                   String amount,
                                   String formEnabled,
                                   Listener<ConfirmCashDto> responseListener,
                                   ErrorListener errorListener,
                                   String tag) {
        // Sent as GET, so every field, the amount and the chosen access token included, goes in
        // the query string built by buildConfirmCashUrl; formEnabled is passed through as text.
        GsonRequest<ConfirmCashDto> request = new GsonRequest<ConfirmCashDto>(
                context, Request.Method.GET,
                buildConfirmCashUrl(context, orderNo, name, email, mobile, amount, formEnabled),
                ConfirmCashDto.class,
                responseListener,
                errorListener);
        request.setTag(tag);
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }


    private String buildConfirmCashUrl(Context context,
                                       String orderNo,
                                       String name,
                                       String email,
                                       String mobile,
                                       String amount,
                                       String formEnabled) {

        // Picks the token for the active account. The co-admin token is used when the stored
        // selection equals "co_admin_account_selected"; any other value, including empty or null,
        // falls to the account's own token, because equals called on the literal is null-safe.
        String accessToken = "";
        if ("co_admin_account_selected".equals(PreferenceManager.getInstance(context).isCoAdminAccountSelected())
                && !TextUtils.isEmpty(PreferenceManager.getInstance(context).isCoAdminAccountSelected())) {
            accessToken = PreferenceManager.getInstance(context).getCoAdminAccessToken();
        } else {
            accessToken = PreferenceManager.getInstance(context).getAccessToken();
        }
        String url = String.format("%s%s",
                UrlUtils.getEventsUrl(context),
                "confirm-cash");
        // Query keys differ from the parameter names: email is sent as emailId and mobile as
        // mobileNo. The log after this prints the URL without these parameters.
        String temp = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("orderNo", orderNo)
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("name", name)
                .appendQueryParameter("emailId", email)
                .appendQueryParameter("mobileNo", mobile)
                .appendQueryParameter("amount", amount)
                .appendQueryParameter("formEnabled", formEnabled)
                .build()
                .toString();
        Log.d("ConfirmCashUrl", url);
        return temp;
    }

    /**
     * Exchanges a Facebook access token for a LoginResponseDto through a GET whose only parameter
     * is fbAccessToken. No tag is set, so this request cannot be cancelled by tag.
     */
    public void facebookLogin(Context context, String fbAccessToken, Listener<LoginResponseDto> loginResponseListener, ErrorListener errorListener) {


        GsonRequest<LoginResponseDto> request = new GsonRequest<LoginResponseDto>(
                context, Request.Method.GET,
                buildFacebookLoginUrl(context, fbAccessToken),
                LoginResponseDto.class,
                loginResponseListener,
                errorListener);

        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    private String buildFacebookLoginUrl(Context context, String fbAccessToken) {
        // Joins the base URL with the fb_login_url resource; the token is then percent-encoded as
        // the single query value.
        String url = String.format("%s%s",
                UrlUtils.getBaseUrl(context),
                context.getString(R.string.fb_login_url));
        return Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("fbAccessToken", fbAccessToken)
                .build()
                .toString();
    }


    /**
     * Login uses the events-listing base from UrlUtils, not the getBaseUrl base that signup and
     * the password calls use, and joins it directly with the login_url resource.
     */
    public String getLoginUrl(Context context) {
        return String.format("%s%s",
                UrlUtils.getEventsListingUrl(context),
                context.getString(R.string.login_url));
    }

    /**
     * Clears the whole Volley cache before queuing, so the event list comes from the network and
     * not from a cached response; the clear also drops every other cached response in the shared
     * queue.
     */
    public void DownloadEventsfromUrl(Context context, String accessToken, Listener<EventsResponseDto> eventResponseListener, Response.ErrorListener errorListener) {
        GsonRequest<EventsResponseDto> request = new GsonRequest<EventsResponseDto>(
                context, Request.Method.GET,
                buildAllEventsUrl(accessToken),
                EventsResponseDto.class,
                eventResponseListener,
                errorListener);

        VolleyManager.getInstance(context).getRequestQueue().getCache().clear();
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * The token goes under the key access_token here, while most other endpoints use accessToken;
     * the key must match what each endpoint reads.
     */
    private String buildAllEventsUrl(String accessToken) {
        String url = String.format("%s%s",
                UrlUtils.getAllEventsEventsUrl(),
                "all-events");
        String temp = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("access_token", accessToken)
                .toString();
        android.util.Log.i("EventListUrl", url);
        return temp;
    }

    /**
     * Fetches the attendees of one event; lastsyncTime is sent as given under the key
     * lastSyncTime, with no formatting here.
     */
    public void DownloadAttendeesFromUrl(Context context, String accessToken, String eventId, String lastsyncTime, Listener<AttendeesResponseDto> attendeeListener, Response.ErrorListener errorListener) {

        GsonRequest<AttendeesResponseDto> request = new GsonRequest<AttendeesResponseDto>(
                context, Request.Method.GET,
                buildAttendeesUrl(accessToken, eventId, lastsyncTime),
                AttendeesResponseDto.class,
                attendeeListener,
                errorListener);

        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Joins the my-events base with attendee-list; unlike several other builders, this one logs
     * the full URL with its parameters.
     */
    private String buildAttendeesUrl(String accessToken, String eventId, String lastsyncTime) {
        String url = String.format("%s%s",
                UrlUtils.getMyEventsUrl(),
                "attendee-list");
        String temp = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("eventId", eventId)
                .appendQueryParameter("lastSyncTime", lastsyncTime)
                .appendQueryParameter("accessToken", accessToken)
                .toString();
        Log.d(TAG + " attendeesUrl", temp);
        return temp;
    }

    /**
     * Sends eventId, ticketNo and the checkin value as given by GET to confirm-checkin, and parses
     * the reply as CheckinDto.
     */
    public void downloadCheckinStatus(Context context, String accessToken, String eventId, String ticketNo, String checkin, Listener<CheckinDto> checkinDtoListener, Response.ErrorListener errorListener) {

        GsonRequest<CheckinDto> request = new GsonRequest<CheckinDto>(
                context, Request.Method.GET,
                buildConfirmCheckinUrl(accessToken, eventId, ticketNo, checkin),
                CheckinDto.class,
                checkinDtoListener,
                errorListener);

        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Requests the report for one event; the URL comes from getReportUrl, which is public and can
     * also be called on its own.
     */
    public void downloadReportUrl(Context context,
                                  String accessToken,
                                  String eventId,
                                  Listener<ReportsResponseDto> reportsResponseDtoListener,
                                  ErrorListener errorListener) {
        GsonRequest<ReportsResponseDto> request = new GsonRequest<>(
                context, Request.Method.GET,
                getReportUrl(context, accessToken, eventId),
                ReportsResponseDto.class,
                reportsResponseDtoListener,
                errorListener);
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    public String getReportUrl(Context context, String accessToken, String eventId) {
        // Joins the my-events base with report and adds eventId and accessToken.
        String url = String.format("%s%s",
                UrlUtils.getMyEventsUrl(),
                "report");
        String temp = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("eventId", eventId)
                .appendQueryParameter("accessToken", accessToken)
                .toString();
        Log.d(TAG, url);
        return temp;
    }


    /**
     * ticketNo and checkin are appended as plain strings, so their format is decided entirely by
     * the caller.
     */
    private String buildConfirmCheckinUrl(String accessToken, String eventId, String ticketNo, String checkin) {
        String url = String.format("%s%s",
                UrlUtils.getMyEventsUrl(),
                "confirm-checkin");
        String temp = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("eventId", eventId)
                .appendQueryParameter("ticketNo", ticketNo)
                .appendQueryParameter("checkin", checkin)
                .appendQueryParameter("accessToken", accessToken)
                .toString();
        Log.d(TAG, url);
        return temp;
    }

    /**
     * Starts password recovery with only the email in the query; its reply is parsed as
     * LoginResponseDto, not as ForgotPasswordResponse.
     */
    public void downloadForgotPasswordResponse(Context context, String email, Listener<LoginResponseDto> loginResponseListener, ErrorListener errorListener) {

        GsonRequest<LoginResponseDto> request = new GsonRequest<LoginResponseDto>(
                context, Request.Method.GET,
                buildForgotPasswordUrl(context, email),
                LoginResponseDto.class,
                loginResponseListener,
                errorListener);

        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Base URL plus the forgot_password_url resource, with the email percent-encoded as the one
     * parameter.
     */
    private String buildForgotPasswordUrl(Context context, String email) {
        String url = String.format("%s%s",
                UrlUtils.getBaseUrl(context),
                context.getString(R.string.forgot_password_url));
        return Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("email", email)
                .toString();
    }

    /**
     * Sends the code and email as query parameters to verify_code_url and parses the reply as
     * LoginResponseDto.
     */
    public void downloadVerificationCodeResponse(Context context, String code, String email, Listener<LoginResponseDto> loginResponseListener, ErrorListener errorListener) {
        GsonRequest<LoginResponseDto> request = new GsonRequest<LoginResponseDto>(
                context, Request.Method.GET,
                buildVerificationCodeUrl(context, code, email),
                LoginResponseDto.class,
                loginResponseListener,
                errorListener);

        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    private String buildVerificationCodeUrl(Context context, String code, String email) {
        String url = String.format("%s%s",
                UrlUtils.getBaseUrl(context),
                context.getString(R.string.verify_code_url));
        return Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("code", code)
                .appendQueryParameter("email", email)
                .toString();
    }

    /**
     * Unlike the two GET calls before it, reset posts a JSON body holding email, code, newPassword
     * and confirmPassword. Both passwords are sent as given; they are not compared here.
     */
    public void downloadResetPassowordResponse(Context context, String code, String email,
                                               String newpass, String confirmPass,
                                               Listener<ForgotPasswordResponse> resetPasswordResponseListener, ErrorListener errorListener) {
        Map<String, String> reset = new HashMap<String, String>();
        reset.put("email", email);
        reset.put("code", code);
        reset.put("newPassword", newpass);
        reset.put("confirmPassword", confirmPass);
        GsonRequest<ForgotPasswordResponse> request = new GsonRequest<ForgotPasswordResponse>(
                context, Request.Method.POST,
                buildResetPasswordUrl(context),
                ForgotPasswordResponse.class,
                null,
                new Gson().toJson(reset),
                resetPasswordResponseListener,
                errorListener);

        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Reset has no query parameters, because everything travels in the POST body, so the URL is
     * just the base plus change_password_mobile_url.
     */
    private String buildResetPasswordUrl(Context context) {
        return String.format("%s%s",
                UrlUtils.getBaseUrl(context),
                context.getString(R.string.change_password_mobile_url));
    }

    /**
     * Searches one event's attendees by searchkey and parses the reply as AttendeesResponseDto,
     * the same type the full attendee download uses.
     */
    public void downloadAttendeesSearchResult(Context context, String eventId, String searchkey, String accessToken, Listener<AttendeesResponseDto> attendeesResponseListener, ErrorListener errorListener) {

        GsonRequest<AttendeesResponseDto> request = new GsonRequest<AttendeesResponseDto>(
                context, Request.Method.GET,
                buildAttendeeSearchUrl(context, eventId, searchkey, accessToken),
                AttendeesResponseDto.class,
                attendeesResponseListener,
                errorListener);

        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Always asks for page 1 with limit 50, so at most the first 50 matches are requested;
     * reaching later pages would need new parameters here.
     */
    private String buildAttendeeSearchUrl(Context context, String eventId, String searchkey, String accessToken) {
        String url = String.format("%s%s",
                UrlUtils.getSearchUrl(context), "get-attendee-list-new");
        String temp = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("eventId", eventId)
                .appendQueryParameter("searchKey", searchkey)
                .appendQueryParameter("page", "1")
                .appendQueryParameter("limit", "50")
                .appendQueryParameter("access_token", accessToken)
                .toString();
        Log.d(TAG, "" + url);
        return temp;
    }

    /**
     * Tagged and cache-cleared like the event download, so each call goes to the network and can
     * be cancelled by tagForRequest.
     */
    public void fetchCoAdminList(Context context, String accessToken, Listener<CoAdminListResponseDto> listener, ErrorListener errorListener, String tagForRequest) {
        GsonRequest<CoAdminListResponseDto> request = new GsonRequest<>(
                context, Request.Method.GET,
                buildCoAdminsListUrl(accessToken),
                CoAdminListResponseDto.class,
                listener,
                errorListener);
        request.setTag(tagForRequest);
        VolleyManager.getInstance(context).getRequestQueue().getCache().clear();
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Uses a fixed absolute URL instead of a UrlUtils base, so it does not follow any base-URL
     * setting the other builders read.
     */
    private String buildCoAdminsListUrl(String accessToken) {
        String url = "https://events.example/a/api/oauth/get-coadmins-list";
        String temp = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("accessToken", accessToken)
                .toString();
        android.util.Log.i("CoAdminsList", url);
        return temp;
    }
}
