/*
 * Keeps the signed-in user's tokens and profile, plus a few app settings, in one private
 * SharedPreferences file reached through a single instance bound to the application context.
 * Getters read the file on every call and setters write through an editor with apply(), so the
 * object holds no copies of the values. Missing ints and flags fall back to 0 or false, and the
 * sync interval to six hours. clearUser drops the per-user keys in one edit and also blanks the
 * token held in Constants.
 */
package com.normelor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and signed-in user, kept in one SharedPreferences file. String getters give
 * "" when nothing is stored.
 */
public class PreferenceManager {

    /**
     * Name of the preferences file; changing it would leave every stored value behind in the old
     * file.
     */
    private static final String PREFERENCES_NAME = "event_manager_preferences";

    /**
     * Keys under which each value is stored; renaming one leaves what was saved under the old name
     * unread.
     */
    private static final String ACCESS_TOKEN = "access_token";
    private static final String CO_ADMIN_ACCESS_TOKEN = "co_admin_access_token";
    private static final String CO_ADMIN_ACCOUNT_SELECTED = "co_admin_account_selected";
    private static final String COUNTRY_CODE = "country_code";
    private static final String CURRENT_PAGE = "current_page";
    private static final String EMAIL = "email";
    private static final String EVENT_ID_ORDER_GENERATED = "event_id_order_generated";
    private static final String FB_ACCESS_TOKEN = "fb_access_token";
    private static final String IP_ADDRESS = "ip_address";
    private static final String OFFLINE_ENABLED_EVENT_ID = "offline_enabled_event_id";
    private static final String PERIODIC_SYNC_ENABLED = "periodic_sync_enabled";
    private static final String PERIODIC_SYNC_INTERVAL = "periodic_sync_interval";
    private static final String PHONE_NO = "phone_no";
    private static final String ACCEPT_TERMS_AND_CONDITION = "accept_terms_and_condition";
    private static final String SYNCED_TIME = "synced_time";
    private static final String USER_IMAGE = "user_image";
    private static final String USER_NAME = "user_name";
    private static final String PREFERRED_WALLET_OPTION_SELECTED = "preferred_wallet_option_selected";

    /**
     * Hours between periodic syncs until the user sets another value.
     */
    public static final int DEFAULT_PERIODIC_SYNC_INTERVAL = 6;

    /**
     * Replaced rather than reused when getInstance is given a different application context.
     */
    private static PreferenceManager instance;

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;

    /**
     * Bound to the application context; a new application context (a new Application under test)
     * gets a new instance over its own preferences.
     */
    public static synchronized PreferenceManager getInstance(Context context) {
        // Falls back to the given context when it reports no application context, so the instance
        // always has a context to read from.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Contexts are compared by identity, so any other application context object makes a fresh
        // instance over that context's preferences.
        if (instance == null || instance.mContext != appContext) {
            instance = new PreferenceManager(appContext);
        }
        return instance;
    }

    private PreferenceManager(Context context) {
        mContext = context;
        // MODE_PRIVATE keeps the file readable by this app only.
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    private void putString(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after a set already sees the new value. A null value removes the key, and the
        // getter then gives "" again.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String getAccessToken() {
        return getString(ACCESS_TOKEN);
    }

    public void setAccessToken(String accessToken) {
        putString(ACCESS_TOKEN, accessToken);
    }

    public String getCoAdminAccessToken() {
        return getString(CO_ADMIN_ACCESS_TOKEN);
    }

    public void setCoAdminAccessToken(String coAdminAccessToken) {
        putString(CO_ADMIN_ACCESS_TOKEN, coAdminAccessToken);
    }

    /**
     * The stored selection, "co_admin_account_selected" while a co-admin account is in use.
     */
    public String isCoAdminAccountSelected() {
        return getString(CO_ADMIN_ACCOUNT_SELECTED);
    }

    public void setCoAdminAccountSelected(String coAdminAccountSelected) {
        putString(CO_ADMIN_ACCOUNT_SELECTED, coAdminAccountSelected);
    }

    public String getCountryCode() {
        return getString(COUNTRY_CODE);
    }

    public int getCurrentPage() {
        // 0 when no page has been saved, which is also what clearUser leaves behind.
        return mSharedPreferences.getInt(CURRENT_PAGE, 0);
    }

    public void setCurrentPage(int currentPage) {
        mSharedPreferences.edit().putInt(CURRENT_PAGE, currentPage).apply();
    }

    public String getEmail() {
        return getString(EMAIL);
    }

    public void setEmail(String email) {
        putString(EMAIL, email);
    }

    public String getEventIdOrderGenerated() {
        return getString(EVENT_ID_ORDER_GENERATED);
    }

    public String getFbAccessToken() {
        return getString(FB_ACCESS_TOKEN);
    }

    public void setFbAccessToken(String fbAccessToken) {
        putString(FB_ACCESS_TOKEN, fbAccessToken);
    }

    public String getIpAddress() {
        return getString(IP_ADDRESS);
    }

    public void setIpAddress(String ipAddress) {
        putString(IP_ADDRESS, ipAddress);
    }

    public String getOfflineEnabledEventId() {
        return getString(OFFLINE_ENABLED_EVENT_ID);
    }

    public void setOfflineEnabledEventId(String eventId) {
        putString(OFFLINE_ENABLED_EVENT_ID, eventId);
    }

    public boolean getPeriodicSyncEnabled() {
        // Off until set, and off again after clearUser removes the key.
        return mSharedPreferences.getBoolean(PERIODIC_SYNC_ENABLED, false);
    }

    public void setPeriodicSyncEnabled(boolean enabled) {
        mSharedPreferences.edit().putBoolean(PERIODIC_SYNC_ENABLED, enabled).apply();
    }

    public int getPeriodicSyncInterval() {
        // Falls back to DEFAULT_PERIODIC_SYNC_INTERVAL (6) when unset; clearUser does not remove
        // this key, so a chosen interval survives sign-out.
        return mSharedPreferences.getInt(PERIODIC_SYNC_INTERVAL, DEFAULT_PERIODIC_SYNC_INTERVAL);
    }

    public void setPeriodicSyncInterval(int hours) {
        mSharedPreferences.edit().putInt(PERIODIC_SYNC_INTERVAL, hours).apply();
    }

    public String getPhoneNo() {
        return getString(PHONE_NO);
    }

    public void setPhoneNo(String phoneNo) {
        putString(PHONE_NO, phoneNo);
    }

    public String getStatusOfAcceptTermsAndCondition() {
        return getString(ACCEPT_TERMS_AND_CONDITION);
    }

    public void setAcceptTermsAndConditionStatus(String status) {
        putString(ACCEPT_TERMS_AND_CONDITION, status);
    }

    public String getSyncedTime() {
        return getString(SYNCED_TIME);
    }

    public void setSyncedTime(String syncedTime) {
        putString(SYNCED_TIME, syncedTime);
    }

    public String getUserImage() {
        return getString(USER_IMAGE);
    }

    public void setUserImage(String userImage) {
        putString(USER_IMAGE, userImage);
    }

    public String getUserName() {
        return getString(USER_NAME);
    }

    public void setUserName(String userName) {
        putString(USER_NAME, userName);
    }

    public boolean isPreferredWalletOptionSelected() {
        return mSharedPreferences.getBoolean(PREFERRED_WALLET_OPTION_SELECTED, false);
    }

    /**
     * Forgets the signed-in user: tokens, name, email, phone, image, the co-admin selection, the
     * offline event and its sync time, and the page to reopen. Settings such as the accepted terms
     * and the sync interval stay.
     */
    public void clearUser(Activity activity) {
        // All removes go into one editor and one apply(), so the per-user keys disappear together.
        // PERIODIC_SYNC_ENABLED is dropped as well, while the interval, the terms status, the IP
        // address, the country code and the wallet option stay.
        mSharedPreferences.edit()
                .remove(ACCESS_TOKEN)
                .remove(FB_ACCESS_TOKEN)
                .remove(CO_ADMIN_ACCESS_TOKEN)
                .remove(CO_ADMIN_ACCOUNT_SELECTED)
                .remove(USER_NAME)
                .remove(EMAIL)
                .remove(PHONE_NO)
                .remove(USER_IMAGE)
                .remove(EVENT_ID_ORDER_GENERATED)
                .remove(OFFLINE_ENABLED_EVENT_ID)
                .remove(PERIODIC_SYNC_ENABLED)
                .remove(SYNCED_TIME)
                .remove(CURRENT_PAGE)
                .apply();
        // The token also lives in the static Constants.ACCESS_TOKEN_VALUE, which the editor does
        // not touch, so it is blanked here separately.
        Constants.ACCESS_TOKEN_VALUE = "";
    }
}
