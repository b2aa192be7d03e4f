/*
 * Relative path segments for server endpoints. GET_MYEVENTS_URL_PARAM and POST_SYNC_DATA_URL_PARAM
 * end with a slash while the others do not, so any code joining them to a base URL must allow for
 * both forms.
 */
package eventmanager.meldatro.eventmanager.util;

/*
 * This class contains the entire URL params.
 */
public class UrlConstants {
    public static final String REPORT_URL_PARAM = "report";
    public static final String SEARCH_URL_PARAM = "get-attendee-list-new";
    public static final String ATTENDEES_URL_PARAM = "attendee-list";
    public static final String CHECKIN_URL = "confirm-checkin";
    public static final String GET_MYEVENTS_URL_PARAM = "events/";
    public static final String POST_SYNC_DATA_URL_PARAM = "sync-back-checkin/";
    public static final String CONFIRM_CASH_URL_PARAM = "confirm-cash";
    public static final String GET_ALL_EVENTS_URL_PARAM ="all-events" ;


}
