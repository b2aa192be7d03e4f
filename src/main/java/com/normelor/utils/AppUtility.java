/*
 * Display helpers: converts a 24-hour hour to a 12-hour one, and puts the currency symbol in front
 * of an amount.
 */
package com.normelor.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Currency;
import java.util.Locale;

public class AppUtility {

    /**
     * The hour of a 24-hour clock on a 12-hour clock: 0 gives 12, 13 gives 1.
     */
    public static int convert24HoursTo12Hours(int hours) {
        // For example, 12 gives 0 and so 12, and 23 gives 11. Only the hour changes; choosing AM
        // or PM is left to the caller.
        int hours12 = hours % 12;
        return hours12 == 0 ? 12 : hours12;
    }

    /**
     * The amount after the currency's symbol, e.g. "INR", "500" gives "₹ 500". An unknown or empty
     * currency code is shown as it is.
     */
    public static String getCurrencyFormatedString(Context context, String currency, String amount) {
        if (TextUtils.isEmpty(currency)) {
            return amount;
        }
        String symbol = currency;
        try {
            // The code is upper-cased first, so "inr" works like "INR", and the symbol is taken
            // for the English-India locale. A code that Currency rejects keeps the raw code as its
            // symbol.
            symbol = Currency.getInstance(currency.toUpperCase(Locale.US)).getSymbol(new Locale("en", "IN"));
        } catch (IllegalArgumentException e) {
            Log.d("AppUtility", "Unknown currency " + currency);
        }
        return symbol + " " + amount;
    }
}
