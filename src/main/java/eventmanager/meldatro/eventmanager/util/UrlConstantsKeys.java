/*
 * Groups request parameter names and bundle keys into nested interfaces by screen or request.
 * Several keys share a value across groups: for example, "eventId" appears in four groups and
 * "accessToken" in two.
 */
package eventmanager.meldatro.eventmanager.util;

/**
 * This class contains the request keys and bundle params.
 */
public class UrlConstantsKeys {
    /**
     * Fields declared in an interface are implicitly public, static and final, so each one is a
     * compile-time string constant.
     */
    public interface ticketsKey {
        String eventId = "eventId";
    }

    /**
     * The interface and one of its fields are both named eventId. Refer to the field as
     * eventId.eventId.
     */
    public interface eventId {
        String lastSyncTime = "lastSyncTime";
        String eventId = "eventId";
    }

    public interface fbkey {
        String fbAccessToken = "fbAccessToken";
    }

    public interface accessToken {
        String accessToken = "accessToken";
    }

    public interface checkinStatusKeys {
        String ticketNo = "ticketNo";
        /**
         * The constant is named checkinStatus, but the value sent is "checkin".
         */
        String checkinStatus = "checkin";
    }

    public interface feedbackFormKeys {
        String name = "name";
        String emailId = "emailId";
        /**
         * The field name differs from the sent key "phoneNo", which also appears as
         * SignupKeys.phoneNo.
         */
        String phoneNumber = "phoneNo";
        String enquiry = "enquiry";
        String eventId = "eventId";
    }

    public interface AttendeeDetailsKeys {
        String accessToken = "accessToken";
        String amount = "amount";
        String orderNo = "orderNo";
        String formEnabled = "formEnabled";
        String name = "name";
        String mobileNo = "mobileNo";
        String emailId = "emailId";

    }

    public interface searchKey {
        /**
         * This group spells the token key "access_token", while accessToken and
         * AttendeeDetailsKeys use "accessToken".
         */
        String access_token = "access_token";
        String searchKey = "searchKey";
        String page = "page";
        String limit = "limit";

    }

    public interface SignupKeys {
        String name = "name";
        String email = "email";
        String password = "password";
        String phoneNo = "phoneNo";
    }

    public interface LoginKeys {
        String email = "email";
        String password = "password";
    }

    public interface forgotPasswordKeys {
        String email = "email";
        String newPassword = "newPassword";
        String confirmPassword = "confirmPassword";
        /**
         * The verification code is sent under the short key "code".
         */
        String verificationCode = "code";
    }

    public interface EventsListingKeys {
        String ACCESS_TYPE_OWNER = "owner";
        String ACCESS_TYPE_MANAGER = "manager";
        String ACCESS_TYPE_CO_ADMIN = "coadmin";
        String UPCOMING_EVENTS = "upcoming";
        String PAST_EVENTS = "past";
        String PUBLIC_VISIBILITY = "public";
        String PRIVATE_VISIBILITY = "private";
        String EVENT_ID = "eventId";
        String CURRENCY = "currency";
        /**
         * Unlike its neighbours, this constant holds the value "true" rather than a key name.
         */
        String EVENT_SOLD = "true";
        /**
         * The last three keys use snake_case, unlike the camelCase request keys above.
         */
        String SELECTED_POSITION = "selected_position";
        String SOURCE_PAGE = "source_page";
        String PENDING_ATTENDEE_COUNT = "pending_attendee_count";
    }

}
