/*
 * Follows the same hosting order as BaseActivity but on base_with_sync. The title goes into a
 * custom TextView, and a second TextView is exposed as mSyncButton for subclasses. By default
 * setupToolbarTitle blanks the custom title, so subclasses supply their own text by overriding it.
 */
package eventmanager.meldatro.eventmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.events.EventsActivity;

public abstract class BaseActivitywithSync extends AppCompatActivity {

    private Toolbar toolbar;
    protected TextView mToolbarTitle;
    public TextView mSyncButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_with_sync);
        initViews();
        configureToolbar();
        addContentFragment();
    }
    /**
     * Public and overridable, but toolbar is private and configureToolbar reads it right after
     * this runs, so an override must call super.initViews().
     */
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mSyncButton = (TextView) findViewById(R.id.text_time);
    }
    private void configureToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupToolbarTitle();
    }
    /**
     * Writes the custom title view rather than the action bar's own title.
     */
    public void setupToolbarTitle() {
        mToolbarTitle.setText("");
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
        // Same flags as in BaseActivity: the target becomes the only activity in a fresh task,
        // with no transition animation.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        overridePendingTransition(0, 0);
    }


}
