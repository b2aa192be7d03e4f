/*
 * Overrides only addContentFragment and takes the rest from
 * TicketsDetailWithMultipleSessionActivity. Its content is a back arrow and a PlanDetailsFragment
 * built from this activity's intent.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui;

import com.meldatro.meldatro_ticketing_sdk_ui.R;
import com.normelor.utils.FragmentHelper;

/**
 * The plans of an event (or, with "packageId", of one of its packages), for events without
 * sessions. Extras: "eventId", "currency", "isAttendeeFormEnabled", optionally "packageId".
 */
public class TicketsDetailActivity extends TicketsDetailWithMultipleSessionActivity {

    @Override
    public void addContentFragment() {
        displayBackButton();
        FragmentHelper.replaceContentFragment(TicketsDetailActivity.this,
                R.id.fragment_container, PlanDetailsFragment.getInstance(getIntent()));
    }
}
