/*
 * Tints a progress bar's indeterminate spinner and a swipe-refresh indicator with one color, and
 * does nothing when the view is null.
 */
package com.normelor.utils;

import android.graphics.PorterDuff;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ProgressBar;

public class WidgetsColorUtil {

    public static void setProgressBarTintColor(ProgressBar progressBar, int color) {
        if (progressBar != null && progressBar.getIndeterminateDrawable() != null) {
            // SRC_IN keeps the drawable's shape and alpha and replaces only its color.
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void setSwipeRefreshLayoutTintColor(SwipeRefreshLayout swipeRefreshLayout, int color) {
        if (swipeRefreshLayout != null) {
            // With one color, the refresh spinner does not cycle through colors.
            swipeRefreshLayout.setColorSchemeColors(color);
        }
    }
}
