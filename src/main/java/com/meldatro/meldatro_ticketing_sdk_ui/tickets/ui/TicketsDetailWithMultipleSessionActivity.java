/*
 * Screen that shows the multiple-session ticket detail fragment under a "Select Tickets" title. On
 * creation it passes itself to the ticket manager's listing callback before base setup runs. It
 * then clears the manager's cart and selected-session data so each visit starts with no selection.
 * Back navigation first lets a bottom-sheet fragment close its sheet, then either goes home or
 * takes the default back step.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.meldatro.meldatro_ticketing_sdk.tickets.TicketsManager;
import com.meldatro.meldatro_ticketing_sdk_ui.R;
import com.meldatro.meldatro_ticketing_sdk_ui.common.BaseFragmentWithBottomSheet;
import com.normelor.common_ui.BaseWithOutNavActivity;
import com.normelor.utils.FragmentHelper;

public class TicketsDetailWithMultipleSessionActivity extends BaseWithOutNavActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the callback gets the activity ahead of any base-class
        // setup.
        TicketsManager.getInstance().mTicketListingCallBackListnener.initialiseCitrus(TicketsDetailWithMultipleSessionActivity.this);
        super.onCreate(savedInstanceState);
        TicketsManager.getInstance().clearConfCartobj();
        TicketsManager.getInstance().cleanSelectedSessionData();
    }

    @Override
    public void setToolBarTitle() {
        getSupportActionBar().setTitle("Select Tickets");
    }

    @Override
    public void addContentFragment() {
        displayBackButton();
        // The fragment is built from this activity's intent, so the launch extras reach it.
        FragmentHelper.replaceContentFragment(TicketsDetailWithMultipleSessionActivity.this,
                R.id.fragment_container, TicketsDetailsWithMultipleSessionFragment.getInstance(getIntent()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true shows the menu whatever the base class returned.
        return true;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = FragmentHelper.getFragment(TicketsDetailWithMultipleSessionActivity.this, R.id.fragment_container);
        if (fragment != null && fragment instanceof BaseFragmentWithBottomSheet) {
            BaseFragmentWithBottomSheet baseFragment = (BaseFragmentWithBottomSheet) fragment;
            // While the sheet should hide, back only toggles it and the activity stays open.
            if (baseFragment.shouldHideOnBackpress()) {
                baseFragment.hideShowBottomSlideContainer();
                return;
            }
        }
        // Expects the intent to carry extras. With from_notification true, back sends the user
        // home rather than to the previous screen.
        if (getIntent().getExtras().getBoolean("from_notification", false)) {
            launchHome();
        } else {
            super.onBackPressed();
        }
    }
}
