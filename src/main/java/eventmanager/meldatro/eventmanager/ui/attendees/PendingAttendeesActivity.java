/*
 * Fills the content container with a new PendingAttendeeListFragment, titles the toolbar and maps
 * the Up button to Back.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.view.MenuItem;

import com.normelor.utils.FragmentHelper;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.BaseActivity;

/**
 * Hosts PendingAttendeeListFragment: the check-ins of the offline event not yet synced. Started
 * with no extras.
 */
public class PendingAttendeesActivity extends BaseActivity {
    private static final String TAG = PendingAttendeesActivity.class.getSimpleName();

    @Override
    public void addContentFragment() {
        // A fresh fragment with no arguments is used, so nothing from this activity's intent
        // reaches the list.
        FragmentHelper.replaceContentFragment(this, R.id.fragment_container, new PendingAttendeeListFragment());
    }

    @Override
    public void setupToolbarTitle() {
        getSupportActionBar().setTitle("Pending Check Ins");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up returns through the back stack instead of to a declared parent; other items
                // fall through to BaseActivity's handling.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
