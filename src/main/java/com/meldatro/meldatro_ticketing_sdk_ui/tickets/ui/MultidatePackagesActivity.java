/*
 * Hosts MultidatePackagesFragment under a back arrow, passing it this activity's intent so every
 * extra, "eventId" among them, becomes the fragment's arguments.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui;

import com.meldatro.meldatro_ticketing_sdk_ui.R;
import com.normelor.common_ui.BaseWithOutNavActivity;
import com.normelor.utils.FragmentHelper;

/**
 * MultiDate events: the event's packages; the chosen one opens its plans.
 */
public class MultidatePackagesActivity extends BaseWithOutNavActivity {

    @Override
    public void setToolBarTitle() {
        getSupportActionBar().setTitle("Select Package");
    }

    @Override
    public void addContentFragment() {
        // Called from the base onCreate once the layout is set.
        displayBackButton();
        FragmentHelper.replaceContentFragment(MultidatePackagesActivity.this,
                R.id.fragment_container, MultidatePackagesFragment.getInstance(getIntent()));
    }
}
