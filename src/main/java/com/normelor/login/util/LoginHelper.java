/*
 * Static helpers that turn login server answers into app objects: a ProfileResponse built from a
 * response's account, and the text to show when a Volley request fails.
 */
package com.normelor.login.util;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.normelor.common_dto.ProfileResponse;

import org.json.JSONObject;

import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;
import eventmanager.meldatro.eventmanager.dto.UserAccounDto;

public class LoginHelper {

    /**
     * The profile held in the response's account; an empty profile when the response has none.
     */
    public static ProfileResponse getUserProfile(LoginResponseDto responseDto) {
        ProfileResponse profileResponse = new ProfileResponse();
        ProfileResponse.Profile profile = new ProfileResponse.Profile();
        // A response without an account still yields a ProfileResponse holding a new Profile; its
        // fields are simply left as Profile starts them.
        UserAccounDto account = responseDto.account;
        if (account != null) {
            profile.setFirstName(account.firstName);
            profile.setLastName(account.lastName);
            profile.setEmailId(account.emailId);
            profile.setMobileNumber(account.mobileNumber);
            profile.setProfileImage(account.profileImage);
        }
        profileResponse.setProfile(profile);
        return profileResponse;
    }

    /**
     * The "message" of the server's error answer, else defaultMessage.
     */
    public static String getErrorMessage(VolleyError error, String defaultMessage) {
        // Only an HTTP error that carries a body is parsed. Timeouts and connection failures have
        // no networkResponse and fall straight through to the default.
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // The body must be a JSON object. A missing or empty "message" makes optString
                // return an empty string, which leads to the default; invalid JSON is caught below
                // with the same result.
                String message = new JSONObject(new String(error.networkResponse.data, "UTF-8")).optString("message");
                if (!TextUtils.isEmpty(message)) {
                    return message;
                }
            } catch (Exception e) {
                return defaultMessage;
            }
        }
        return defaultMessage;
    }
}
