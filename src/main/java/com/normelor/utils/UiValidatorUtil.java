/*
 * Checks phone number text entered in forms.
 */
package com.normelor.utils;

import android.text.TextUtils;

public class UiValidatorUtil {

    /**
     * A phone number is 10 to 13 digits, with an optional leading "+".
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // trim() lets surrounding spaces pass, but "12345 67890" fails because of its inner space;
        // matches() must cover the whole string.
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.trim().matches("\\+?[0-9]{10,13}");
    }
}
