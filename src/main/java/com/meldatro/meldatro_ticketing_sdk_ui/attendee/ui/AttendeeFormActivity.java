/*
 * Hosts AttendeeFormFragment. After the base class sets the title, addContentFragment shows the
 * back arrow and places the fragment, handing it this intent's eventId.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.attendee.ui;

import com.meldatro.meldatro_ticketing_sdk_ui.R;
import com.normelor.common_ui.BaseWithOutNavActivity;
import com.normelor.utils.FragmentHelper;

/**
 * The attendee form of events that ask for one ("isAttendeeFormEnabled" "yes"). Extra: "eventId".
 */
public class AttendeeFormActivity extends BaseWithOutNavActivity {

    @Override
    public void setToolBarTitle() {
        getSupportActionBar().setTitle("Attendee Details");
    }

    @Override
    public void addContentFragment() {
        displayBackButton();
        // A missing "eventId" extra reaches the fragment as null.
        FragmentHelper.replaceContentFragment(AttendeeFormActivity.this, R.id.fragment_container,
                AttendeeFormFragment.newInstance(getIntent().getStringExtra("eventId")));
    }
}
