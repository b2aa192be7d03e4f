/*
 * Wraps the support fragment manager to swap, and to find, the fragment in an activity's
 * container.
 */
package com.normelor.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class FragmentHelper {

    /**
     * Puts the fragment in the container, in place of whatever it showed.
     */
    public static void replaceContentFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        // The fragment's simple class name becomes its tag, and commit() runs the change
        // asynchronously. The call must come before the activity saves its state, or commit()
        // throws.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * The fragment the container shows, or null.
     */
    public static Fragment getFragment(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }
}
