/*
 * Base for screens that host one content fragment under a toolbar with an up arrow. onCreate fixes
 * the order of steps: inflate base_container_layout, find and install the toolbar, set the title
 * through the overridable setupToolbarTitle, then call the subclass's addContentFragment.
 * getSupportActionBar is only usable after setSupportActionBar has run, which is why configuring
 * follows finding.
 */
package eventmanager.meldatro.eventmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.events.EventsActivity;

public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_container_layout);
        initToolbar();
        configureToolbar();
        // Runs inside super.onCreate, before the rest of a subclass's onCreate body, so fields
        // that the subclass sets later are not yet set here.
        addContentFragment();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void configureToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupToolbarTitle();
    }

    public void setupToolbarTitle() {
        getSupportActionBar().setTitle("Event Manager");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    public void launchHome() {
        startActivitySafely(new Intent(this, EventsActivity.class));
    }

    public abstract void addContentFragment();

    public void startActivitySafely(Intent i) {
        // NEW_TASK with CLEAR_TASK makes the started activity the only one in its task;
        // NO_ANIMATION and overridePendingTransition(0, 0) suppress the switch animation.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        overridePendingTransition(0, 0);
    }


}
