package com.meldatro.create_event.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.meldatro.create_event.R;
import com.meldatro.create_event.common.ui.BaseActivity;
import com.meldatro.create_event.common.ui.BaseFragmentWithBottomSheet;

/**
 * Hosts CreateEventTicketingFragment, the second step of creating or editing an event. Back first
 * closes the payout bottom sheet when it is open.
 */
public class CreateEventTicketingActivity extends BaseActivity {

    private static final String TAG = "CreateEventTicketingActivity";

    @Override
    protected void setToolBarTitle() {
        getSupportActionBar().setTitle("Tickets");
    }

    @Override
    protected void addContentFragment() {
        displayBackButton();
        Intent intent = getIntent();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, CreateEventTicketingFragment.newInstance(intent.getStringExtra("eventId"),
                        intent.getStringExtra("action_type"), intent.getStringExtra("eventName"),
                        intent.getBooleanExtra("isSold", false)))
                .commit();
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
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof BaseFragmentWithBottomSheet) {
            BaseFragmentWithBottomSheet baseFragment = (BaseFragmentWithBottomSheet) fragment;
            if (baseFragment.shouldHideOnBackpress()) {
                baseFragment.hideShowBottomSlideContainer();
                return;
            }
        }
        super.onBackPressed();
    }
}
