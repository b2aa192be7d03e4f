/*
 * Subclasses PlanDetailsFragment with no overrides. getInstance makes a temporary
 * PlanDetailsFragment only to borrow the arguments it builds from the intent, so both fragments
 * read identical arguments.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui;

import android.content.Intent;

/**
 * Conference events: the plans listed under their sessions (TicketsManager groups them by session
 * for the "conference" session type), chosen and sold as on PlanDetailsFragment.
 */
public class TicketsDetailsWithMultipleSessionFragment extends PlanDetailsFragment {

    public static TicketsDetailsWithMultipleSessionFragment getInstance(Intent intent) {
        TicketsDetailsWithMultipleSessionFragment fragment = new TicketsDetailsWithMultipleSessionFragment();
        fragment.setArguments(PlanDetailsFragment.getInstance(intent).getArguments());
        return fragment;
    }
}
