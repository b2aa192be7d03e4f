/*
 * Groups analytics string keys under two nested interfaces: one holds event names and event
 * parameter keys, the other holds user property keys. Interface fields are implicitly public
 * static final, so callers read them without an instance.
 */
package com.normelor.utils;

public class EventManagerConstants {
    /**
     * Two values differ from their constant names: RESET_PIN_UPDATED_SUCCESSFULLY and
     * RESET_PIN_ERROR send strings that begin with password_reset.
     */
    public interface FirebaseEventNames {

        //Events
        String LOGIN_EVENT = "login";
        String SIGNUP_EVENT = "sign_up";
        String SEARCH = "search";
        String INACTIVE_USER = "inactive_user";
        String CREATE_PIN_FAILED = "create_pin_failed";
        String RESET_PIN_SUCCESS = "reset_pin_success";
        String RESET_PIN_STATUS = "reset_pin_status";
        String RESET_PIN_UPDATED_SUCCESSFULLY = "password_reset_successfully";
        String RESET_PIN_ERROR = "password_reset_error";
        String SKIP_TEXT_EVENT_ACTION = "skip_text_clicked";
        String SIGNUP_FAILED = "sign_up_failed";
        String LOGIN_FAILED = "login_failed";

        //Table
        String SIGNUP_SOURCE = "eventmanager_sign_up";
        String LOGIN_SOURCE = "eventmanager_login";
        String SEARCH_KEYWORD = "search_value";
        String SKIP_TEXT = "skip_text";
        String LOGIN_SKIPPED = "login_skipped";

    }

    /**
     * User property keys; the interface is spelled FirbaseUserProperties, so references must use
     * that spelling.
     */
    public interface FirbaseUserProperties {

        String USER_ID = "user_id";
        String USER_NAME = "user_name";
        String LINKED_IN_ID = "user_linkedIn_id";
        String FACEBOOK_ID = "user_facebook_id";
        String USER_EMAIL_ID = "user_email_id";
        String USER_MOBILE_NO = "user_mobile_number";
        String USER_IMAGE = "user_image";
    }
}
