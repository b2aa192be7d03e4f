/*
 * Sends server requests through one shared instance and keeps some of the replies. Each public
 * request method builds a new ConnectionManager. It hands over the inputs along with a Volley
 * success listener and error listener made by a private factory below. On a reply, the success
 * listener may store the result in a public field and then passes it to the caller's listener; the
 * error listener passes the VolleyError on. Events, attendee lists per event, the check-in post
 * reply, the co-admin list and the cash confirmation are kept this way. getEventNameFromEventId
 * reads the stored events, so it finds names only after downloadEvents has succeeded.
 */
package eventmanager.meldatro.eventmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.normelor.utils.PreferenceManager;
import com.google.gson.Gson;

import eventmanager.meldatro.eventmanager.common.BaseManager;
import eventmanager.meldatro.eventmanager.dto.CoAdminListResponseDto;
import eventmanager.meldatro.eventmanager.dto.ConfirmCashDto;
import eventmanager.meldatro.eventmanager.dto.ForgotPasswordResponse;
import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;
import eventmanager.meldatro.eventmanager.dto.ReportsResponseDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesResponseDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.CheckinDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.EventsResponseDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.PostCheckInDataDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.PostCheckInDataResponse;
import eventmanager.meldatro.eventmanager.io.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

public class Manager extends BaseManager {

    private final static String TAG = Manager.class.getSimpleName();
    /**
     * Created by getInstance on its first call and then reused, so the public fields below act as
     * state shared by every caller.
     */
    private static Manager instance;

    /**
     * Last events reply from downloadEvents. It is null until the first success, each later
     * success replaces it, and getEventNameFromEventId searches it.
     */
    public EventsResponseDto mEventsResponseDto;
    /**
     * Both positions start at 0 and are neither read nor changed in this class, so they hold
     * whatever callers last stored.
     */
    public int mSelectedPagerPosition = 0;
    public int mSelectedListPosition = 0;
    /**
     * Attendee lists keyed by event id and filled by attendeesSuccessListener; results from
     * downloadSearchResultResponse are not stored here. An event with no successful download has
     * no entry, so get returns null for it.
     */
    public Map<String, AttendeesResponseDto> mAttendeesListMap = new HashMap<String, AttendeesResponseDto>();
    /**
     * Set by postCheckInSuccessListener to the latest reply from postCheckInDataToServer; null
     * before the first success.
     */
    public PostCheckInDataResponse mPostCheckInDataResponse;
    /**
     * Created empty up front so callers can fill it without a null check. postCheckInDataToServer
     * serializes whatever it holds at call time, so it must be filled before that call.
     */
    public PostCheckInDataDto mPostCheckInDataDto = new PostCheckInDataDto();
    /**
     * Latest co-admin list from downloadCoAdminList, replaced on each success.
     */
    public CoAdminListResponseDto mCoAdminListResponseDto;
    /**
     * Latest reply from confirmCashPayment, stored even when no ConfirmCashListener was passed.
     */
    public ConfirmCashDto mConfirmCashDto;


    /**
     * The first call constructs the instance, and every later call returns that same object, since
     * nothing else in this class assigns it.
     */
    public static Manager getInstance() {
        if (instance == null) {
            instance = new Manager();
        }
        return instance;
    }


    /**
     * Unlike the methods that take a tag parameter, this one passes the class's own TAG on. The
     * listener must be non-null, because both wrappers call it without a check.
     */
    public void downloadCoAdminList(Context context, final String accessToken, final CoAdminListDataListener coAdminListDataListener) {
        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.fetchCoAdminList(context, accessToken, coAdminSuccessListener(coAdminListDataListener), coAdminErrorListener(coAdminListDataListener), TAG);
    }

    /**
     * Converts mPostCheckInDataDto to JSON with Gson and sends that string. The request therefore
     * reflects the DTO as it stands at this moment, and later edits to the DTO do not change it;
     * the tag is passed through unchanged.
     */
    public void postCheckInDataToServer(Context context, final PostCheckInDataListener postCheckInDataListener, final String tag) {

        Gson gson = new Gson();
        String JSONString = gson.toJson(mPostCheckInDataDto);
        // Logs the full JSON body, check-in data included, at debug level.
        Log.d(TAG, "JsonString: " + JSONString);
        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.saveDataToSyncUrl(context, JSONString, postCheckInSuccessListener(postCheckInDataListener), postCheckInErrorListener(postCheckInDataListener), tag);
    }

    /**
     * Every field is forwarded as a string, unchanged. confirmCashListener may be null, because
     * both wrappers check it, and the reply is still cached in mConfirmCashDto.
     */
    public void confirmCashPayment(Context context, final String orderNo, final String name, final String email, final String mobile, final String amount, final String formEnabled, final ConfirmCashListener confirmCashListener, final String tag) {
        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.confirmCashPayment(context, orderNo, name, email, mobile, amount, formEnabled, confirmCashSuccessListener(confirmCashListener), confirmCashErrorListener(confirmCashListener), tag);
    }

    /**
     * On success the reply replaces mEventsResponseDto before the listener is told, so the
     * listener can already use getEventNameFromEventId. The listener must be non-null.
     */
    public void downloadEvents(final Context context, final String accessToken, final EventsDownloadListener eventsDownloadListener) {

        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.DownloadEventsfromUrl(context, accessToken, eventsSuccessListener(eventsDownloadListener), eventsErrorListener(eventsDownloadListener));
    }

    /**
     * lastSyncTime is forwarded as given. eventId is both sent with the request and captured by
     * the success wrapper for the reply.
     */
    public void downloadAttendees(final Context context, final String accessToken, final String eventId, final String lastSyncTime, final AttendeesDownloadListener attendeesDownloadListener) {
        ConnectionManager connectionManager = new ConnectionManager();
        // the downloaded list is cached under the event id
        connectionManager.DownloadAttendeesFromUrl(context, accessToken, eventId, lastSyncTime, attendeesSuccessListener(attendeesDownloadListener, eventId), attendeesErrorListener(attendeesDownloadListener));
    }

    /**
     * Reports go straight to the listener and are not kept by this class.
     */
    public void downloadReport(final Context context, final String accessToken, final String eventId, final ReportDownloadListener reportDownloadListener) {
        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.downloadReportUrl(context, accessToken, eventId, reportSuccessListener(reportDownloadListener), reportErrorListener(reportDownloadListener));
    }

    /**
     * ticketNo and checkin are forwarded as strings, and the reply is logged and passed on without
     * being cached.
     */
    public void downloadCheckinStatus(final Context context, final String accessToken, final String eventId, final String ticketNo, final String checkin, final CheckinStatusDownloadListener checkinStatusDownloadListener) {
        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.downloadCheckinStatus(context, accessToken, eventId, ticketNo, checkin, checkinSuccessListener(checkinStatusDownloadListener), checkinErrorListener(checkinStatusDownloadListener));
    }

    /**
     * The argument order differs from downloadAttendees: eventId and query come before
     * accessToken, and ConnectionManager receives them in that same order. Results share
     * AttendeesResponseDto with full downloads but are not put into mAttendeesListMap, so a search
     * never overwrites the cached list for an event.
     */
    public void downloadSearchResultResponse(final Context context, final String eventId, final String query, final String accessToken, final SearchAttendeesResponseListener searchAttendeesResponseListener) {
        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.downloadAttendeesSearchResult(context, eventId, query, accessToken, searchAttendeesSuccessListener(searchAttendeesResponseListener), searchAttendeesErrorListener(searchAttendeesResponseListener));
    }

    /**
     * loginListener may be null, since both wrappers check it before calling. The reply is not
     * cached.
     */
    public void loginUserWithEmail(final Context context, final String email, final String password, final LoginListener loginListener) {
        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.loginWithEmail(context, email, password, loginSuccessListener(loginListener), loginErrorListener(loginListener), "");
    }

    /**
     * Parameters arrive as name, password, email, phoneNo and are forwarded in that same order.
     * The listener must be non-null.
     */
    public void signupUserWithEmail(final Context context, final String name, final String password, final String email, final String phoneNo, final SignupListner signupListner) {
        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.signupWithEmail(context, name, password, email, phoneNo, signupSuccessListner(signupListner), signupErrorListner(signupListner), "");
    }

    /**
     * Sends the Facebook token through facebookLogin with no tag argument. The reply arrives as a
     * LoginResponseDto, like an email login.
     */
    public void fbuser(final Context context, final String FBToken, final FbTokenListner fbTokenListner) {
        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.facebookLogin(context, FBToken, fbSuccessListner(fbTokenListner), fbErrorListener(fbTokenListner));
    }

    /**
     * The value is passed unchanged to downloadForgotPasswordResponse, yet the reply is parsed as
     * LoginResponseDto rather than ForgotPasswordResponse.
     */
    public void sendVerificationCodeToEmailOrMobile(final Context context, final String email, final SendVerificationCodeListner sendVerificationCodeListner) {
        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.downloadForgotPasswordResponse(context, email, verificationCodeSentSuccessListener(sendVerificationCodeListner), verificationCodeSentErrorListener(sendVerificationCodeListner));
    }

    public void downloadVerificationCodeResponse(final Context context, final String code, final String email, final VerificationCodeResponseListener verificationCodeResponseListener) {
        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.downloadVerificationCodeResponse(context, code, email, verificationCodeReceivedSuccessListener(verificationCodeResponseListener), verificationCodeReceivedErrorListener(verificationCodeResponseListener));
    }

    /**
     * Of the three reset-password steps, only this one parses its reply as ForgotPasswordResponse.
     * password and confirmPassword are both forwarded without being compared here.
     */
    public void downloadResetPassowordResponse(final Context context, final String code, final String email, final String password, final String confirmPassword, final ResetPasswordResponseListener resetPasswordResponseListener) {
        ConnectionManager connectionManager = new ConnectionManager();
        connectionManager.downloadResetPassowordResponse(context, code, email, password, confirmPassword, resetPasswordSuccessListener(resetPasswordResponseListener), resetPasswordErrorListener(resetPasswordResponseListener));
    }


    /**
     * Caches the reply in mPostCheckInDataResponse first and then notifies the caller, so the
     * field is current by the time the callback runs.
     */
    private Response.Listener<PostCheckInDataResponse> postCheckInSuccessListener(final PostCheckInDataListener postCheckInDataListener) {
        return new Response.Listener<PostCheckInDataResponse>() {
            @Override
            public void onResponse(PostCheckInDataResponse response) {
                mPostCheckInDataResponse = response;
                postCheckInDataListener.onPostCheckInDataSuccessListener(response);
            }
        };
    }

    private Response.ErrorListener postCheckInErrorListener(final PostCheckInDataListener postCheckInDataListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postCheckInDataListener.onPostCheckInDataFailureListener(error);
            }
        };
    }

    private Response.Listener<ConfirmCashDto> confirmCashSuccessListener(final ConfirmCashListener confirmCashListener) {
        return new Response.Listener<ConfirmCashDto>() {
            @Override
            public void onResponse(ConfirmCashDto response) {
                mConfirmCashDto = response;
                if (confirmCashListener != null) {
                    confirmCashListener.oncashConfirmed(response);
                }
            }
        };
    }

    /**
     * The VolleyError is dropped because oncashConfirmedFailed takes no argument, so callers
     * cannot see the cause of the failure.
     */
    private Response.ErrorListener confirmCashErrorListener(final ConfirmCashListener confirmCashListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (confirmCashListener != null) {
                    confirmCashListener.oncashConfirmedFailed();
                }
            }
        };
    }


    private Response.Listener<EventsResponseDto> eventsSuccessListener(final EventsDownloadListener eventsDownloadListener) {
        return new Response.Listener<EventsResponseDto>() {
            @Override
            public void onResponse(EventsResponseDto response) {
                mEventsResponseDto = response;
                Log.d(TAG, "Events" + mEventsResponseDto.events);
                eventsDownloadListener.onEventsDownloadSuccessListener(response);
            }
        };
    }

    private Response.ErrorListener eventsErrorListener(final EventsDownloadListener eventsDownloadListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                eventsDownloadListener.onEventsDownloadFailedListener(error);
            }
        };
    }

    /**
     * The second parameter is the cache key. downloadAttendees passes the event id, so lists are
     * stored by event, and a later download for the same event replaces the earlier one.
     */
    private Response.Listener<AttendeesResponseDto> attendeesSuccessListener(final AttendeesDownloadListener attendeesDownloadListener, final String eventId) {
        return new Response.Listener<AttendeesResponseDto>() {
            @Override
            public void onResponse(AttendeesResponseDto response) {
                mAttendeesListMap.put(eventId, response);
                attendeesDownloadListener.onAttendeesDownloadSuccessListener(response);
            }
        };
    }

    /**
     * Logs the error and then forwards it. Nothing is removed from mAttendeesListMap, so a list
     * cached earlier for the event stays available after a failed refresh.
     */
    private Response.ErrorListener attendeesErrorListener(final AttendeesDownloadListener attendeesDownloadListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Success Response" + error);
                attendeesDownloadListener.onAttendeesDownloadFailedListener(error);
            }
        };
    }

    private Response.Listener<ReportsResponseDto> reportSuccessListener(final ReportDownloadListener reportDownloadListener) {
        return new Response.Listener<ReportsResponseDto>() {
            @Override
            public void onResponse(ReportsResponseDto response) {
                reportDownloadListener.onReportDownloadSuccessListener(response);

            }
        };
    }

    private Response.ErrorListener reportErrorListener(final ReportDownloadListener reportDownloadListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reportDownloadListener.onReportDownloadFailedListener(error);
            }
        };
    }

    private Response.Listener<CheckinDto> checkinSuccessListener(final CheckinStatusDownloadListener checkinStatusDownloadListener) {
        return new Response.Listener<CheckinDto>() {
            @Override
            public void onResponse(CheckinDto response) {
                Log.d(TAG, "CheckInStatus Success" + response);
                checkinStatusDownloadListener.onCheckinDownloadSuccess(response);
            }
        };
    }

    private Response.ErrorListener checkinErrorListener(final CheckinStatusDownloadListener checkinStatusDownloadListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "CheckInStatus Failure" + error);
                checkinStatusDownloadListener.onCheckinDownloadFailureListener(error);
            }
        };
    }

    private Response.Listener<AttendeesResponseDto> searchAttendeesSuccessListener(final SearchAttendeesResponseListener searchAttendeesResponseListener) {
        return new Response.Listener<AttendeesResponseDto>() {
            @Override
            public void onResponse(AttendeesResponseDto response) {
                searchAttendeesResponseListener.onSearchAttendeeResponseSuccessListener(response);

            }
        };
    }

    private Response.ErrorListener searchAttendeesErrorListener(final SearchAttendeesResponseListener searchAttendeesResponseListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                searchAttendeesResponseListener.onSearchAttendeeResponseFailureListener(error);
            }
        };
    }

    /**
     * Replaces mCoAdminListResponseDto before notifying, in the same way as the other caching
     * listeners.
     */
    private Response.Listener<CoAdminListResponseDto> coAdminSuccessListener(final CoAdminListDataListener coAdminListDataListener) {
        return new Response.Listener<CoAdminListResponseDto>() {
            @Override
            public void onResponse(CoAdminListResponseDto response) {
                mCoAdminListResponseDto = response;
                coAdminListDataListener.onCoAdminDataSuccessListener(response);
            }
        };
    }

    private Response.ErrorListener coAdminErrorListener(final CoAdminListDataListener coAdminListDataListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                coAdminListDataListener.onCoAdminDataFailed(error);
            }
        };
    }

    /**
     * Login replies are not stored. The null check lets a caller start a login without listening
     * for the result.
     */
    private Response.Listener<LoginResponseDto> loginSuccessListener(final LoginListener loginListener) {
        return new Response.Listener<LoginResponseDto>() {
            @Override
            public void onResponse(LoginResponseDto response) {

                if (loginListener != null)
                    loginListener.onLoginSuccess(response);
            }
        };
    }

    /**
     * Prints the stack trace first, then notifies the listener if one was given.
     */
    private Response.ErrorListener loginErrorListener(final LoginListener loginListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (loginListener != null)
                    loginListener.onLoginFailed(error);
            }
        };
    }

    /**
     * Logs the account field and then notifies. Unlike login, the listener is called without a
     * null check.
     */
    private Response.Listener<LoginResponseDto> signupSuccessListner(final SignupListner signupListner) {
        return new Response.Listener<LoginResponseDto>() {
            @Override
            public void onResponse(LoginResponseDto response) {
                Log.d(TAG, "" + response.account);
                signupListner.onSignupSuccess(response);
            }
        };
    }

    private Response.ErrorListener signupErrorListner(final SignupListner signupListner) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                signupListner.onSignupFailed(error);
            }
        };
    }

    private Response.Listener<LoginResponseDto> fbSuccessListner(final FbTokenListner fbTokenListner) {
        return new Response.Listener<LoginResponseDto>() {
            @Override
            public void onResponse(LoginResponseDto response) {
                Log.d(TAG, "FB" + response.account);
                Log.d(TAG, "FB" + response.message);
                fbTokenListner.onFbSuccess(response);
            }
        };
    }

    /**
     * Prints the stack trace, notifies the listener, and only then writes the error to standard
     * output, so the listener runs before that print.
     */
    private Response.ErrorListener fbErrorListener(final FbTokenListner fbTokenListner) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                fbTokenListner.onFbFailed(error);
                System.out.print("" + error);
            }
        };

    }

    private Response.Listener<LoginResponseDto> verificationCodeSentSuccessListener(final SendVerificationCodeListner sendVerificationCodeListner) {
        return new Response.Listener<LoginResponseDto>() {
            @Override
            public void onResponse(LoginResponseDto response) {
                sendVerificationCodeListner.onVerificationCodeSentSuccessListener(response);
            }
        };
    }

    private Response.ErrorListener verificationCodeSentErrorListener(final SendVerificationCodeListner sendVerificationCodeListner) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendVerificationCodeListner.onVerificationCodeSentFailureListener(error);
            }
        };
    }

    private Response.Listener<LoginResponseDto> verificationCodeReceivedSuccessListener(final VerificationCodeResponseListener verificationCodeResponseListener) {
        return new Response.Listener<LoginResponseDto>() {
            @Override
            public void onResponse(LoginResponseDto response) {
                verificationCodeResponseListener.onVerificationCodeReceivedSuccessListener(response);
            }
        };
    }

    private Response.ErrorListener verificationCodeReceivedErrorListener(final VerificationCodeResponseListener verificationCodeResponseListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                verificationCodeResponseListener.onVerificationCodeReceivedFailureListener(error);
            }
        };
    }

    private Response.Listener<ForgotPasswordResponse> resetPasswordSuccessListener(final ResetPasswordResponseListener resetPasswordResponseListener) {
        return new Response.Listener<ForgotPasswordResponse>() {
            @Override
            public void onResponse(ForgotPasswordResponse response) {
                resetPasswordResponseListener.onResetPasswordResponseSuccessListener(response);
            }
        };
    }

    private Response.ErrorListener resetPasswordErrorListener(final ResetPasswordResponseListener resetPasswordResponseListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resetPasswordResponseListener.onResetPasswordResponseFailureListener(error);
            }
        };
    }

    /**
     * Empty, so the cached fields and mAttendeesListMap are left as they are and keep their data
     * for as long as the singleton lives.
     */
    @Override
    public void cleanUp() {
    }

    /**
     * Scans the cached events in order and returns the name of the first event whose id equals the
     * argument. It returns null when id is null, when no events were downloaded, when the list is
     * empty, or when nothing matches. Example: with events {id "7", name "Expo"} and {id "9", name
     * "Gala"}, id "9" gives "Gala" and id "3" gives null.
     */
    public String getEventNameFromEventId(final String id) {
        if (id != null) {
            if (mEventsResponseDto != null) {
                if (mEventsResponseDto.events != null && mEventsResponseDto.events.size() > 0) {
                    for (EventsResponseDto.Events e : mEventsResponseDto.events) {

                        // equals is called on the argument, which is already known to be non-null,
                        // so an event whose id is null simply fails to match.
                        if (id.equals(e.id)) {
                            Log.d("status", "event id: " + id + " event name: " + e.name);
                            return e.name;
                        }
                    }

                }
            }
        } else {
            Log.d("status", "Event id is null");
        }

        return null;
    }

    /**
     * True only when id equals the single event id that preferences store as offline-enabled, so
     * at most one event counts at a time. Example: with "42" stored, id "42" gives true and id
     * "43" gives false. A null id logs and gives false, and with no stored id the result is also
     * false, since equals(null) is false.
     */
    public boolean isOfflineEnabled(Context context, final String id) {
        if (id != null) {
            String savedEventId = PreferenceManager.getInstance(context).getOfflineEnabledEventId();
            return id.equals(savedEventId);

        } else {
            Log.d("status", "Event id is null");
        }

        return false;
    }

    /**
     * Each callback interface pairs a success method that takes the parsed reply with a failure
     * method that takes the VolleyError. The private factories above turn each one into a pair of
     * Volley listeners.
     */
    public interface EventsDownloadListener {

        public void onEventsDownloadSuccessListener(EventsResponseDto eventResponseDto);

        public void onEventsDownloadFailedListener(VolleyError e);
    }

    public interface AttendeesDownloadListener {

        public void onAttendeesDownloadSuccessListener(AttendeesResponseDto attendeesResponseDto);

        public void onAttendeesDownloadFailedListener(VolleyError e);
    }

    public interface ReportDownloadListener {

        public void onReportDownloadSuccessListener(ReportsResponseDto reportsResponseDto);

        public void onReportDownloadFailedListener(VolleyError e);
    }

    public interface PostCheckInDataListener {

        public void onPostCheckInDataSuccessListener(PostCheckInDataResponse postCheckInDataResponse);

        public void onPostCheckInDataFailureListener(VolleyError error);
    }

    public interface CoAdminListDataListener {

        public void onCoAdminDataSuccessListener(CoAdminListResponseDto response);

        public void onCoAdminDataFailed(VolleyError e);

    }

    public interface CheckinStatusDownloadListener {

        public void onCheckinDownloadSuccess(CheckinDto response);

        public void onCheckinDownloadFailureListener(VolleyError error);

    }

    public interface SearchAttendeesResponseListener {

        public void onSearchAttendeeResponseSuccessListener(AttendeesResponseDto searchAttendeesDto);

        public void onSearchAttendeeResponseFailureListener(VolleyError error);
    }

    /**
     * Besides ConfirmCashListener, this is the only listener that may be passed as null, because
     * its wrappers check for it.
     */
    public interface LoginListener {

        public void onLoginSuccess(LoginResponseDto loginResponseDto);

        public void onLoginFailed(VolleyError e);
    }

    public interface SignupListner {
        public void onSignupSuccess(LoginResponseDto loginResponseDto);

        public void onSignupFailed(VolleyError error);
    }

    public interface FbTokenListner {
        public void onFbSuccess(LoginResponseDto loginResponseDto);

        public void onFbFailed(VolleyError e);
    }

    public interface SendVerificationCodeListner {
        public void onVerificationCodeSentSuccessListener(LoginResponseDto loginResponseDto);

        public void onVerificationCodeSentFailureListener(VolleyError error);
    }

    public interface VerificationCodeResponseListener {
        public void onVerificationCodeReceivedSuccessListener(LoginResponseDto loginResponseDto);

        public void onVerificationCodeReceivedFailureListener(VolleyError error);
    }

    public interface ResetPasswordResponseListener {
        public void onResetPasswordResponseSuccessListener(ForgotPasswordResponse forgotPasswordResponse);

        public void onResetPasswordResponseFailureListener(VolleyError error);
    }

    /**
     * Its failure method has no parameter, since confirmCashErrorListener discards the
     * VolleyError.
     */
    public interface ConfirmCashListener {
        public void oncashConfirmed(ConfirmCashDto response);

        public void oncashConfirmedFailed();
    }
}
