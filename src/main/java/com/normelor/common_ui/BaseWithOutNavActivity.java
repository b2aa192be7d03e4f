/*
 * Inflates one shared layout, then calls the subclass hooks in a fixed order: setToolBarTitle,
 * then addContentFragment. launchHome restarts the task at a fixed activity in another package.
 */
package com.normelor.common_ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.meldatro.meldatro_ticketing_sdk_ui.R;

/**
 * A screen with the theme's action bar (no navigation drawer) and one fragment container.
 */
public abstract class BaseWithOutNavActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes first because the hooks shown here use the action bar and R.id.fragment_container.
        setContentView(R.layout.base_without_nav_activity);
        setToolBarTitle();
        addContentFragment();
    }

    public abstract void setToolBarTitle();

    public abstract void addContentFragment();

    /**
     * Shows the up arrow only; subclasses call it from addContentFragment.
     */
    public void displayBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The up arrow goes back, like the Back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void launchHome() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("meldatro.eventmanager",
                "eventmanager.meldatro.eventmanager.ui.events.EventsActivity"));
        // NEW_TASK with CLEAR_TASK first removes every activity already in the target task;
        // NO_ANIMATION and overridePendingTransition(0, 0) drop the transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
