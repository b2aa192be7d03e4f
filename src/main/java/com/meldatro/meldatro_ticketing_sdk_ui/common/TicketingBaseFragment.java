/*
 * Support fragment base that requires refresh; several of the subclasses shown here leave it
 * empty.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.common;

import android.support.v4.app.Fragment;

public abstract class TicketingBaseFragment extends Fragment {

    public abstract void refresh();
}
