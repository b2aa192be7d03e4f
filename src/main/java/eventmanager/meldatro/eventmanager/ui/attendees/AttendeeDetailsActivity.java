/*
 * Hosts the buyer form for a payment: it places an AttendeeDetailsFragment built from the
 * "eventId" intent extra into the fragment container, shows an up arrow with a fixed "Payment"
 * title, and treats the up arrow as a back press.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.os.Bundle;
import android.view.MenuItem;

import com.normelor.utils.FragmentHelper;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.BaseActivity;

public class AttendeeDetailsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
    }

    @Override
    public void addContentFragment() {
        // getExtras() is null when the intent has no extras, so this activity must be started with
        // an "eventId" extra.
        Bundle bundle = getIntent().getExtras();
        FragmentHelper.replaceContentFragment(
                this,
                R.id.fragment_container,
                AttendeeDetailsFragment.newInstance(bundle.getString("eventId"))
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initToolbar() {
        // The action bar must already exist after super.onCreate, since it is dereferenced without
        // a check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupToolbarTitle();
    }

    @Override
    public void setupToolbarTitle() {
        getSupportActionBar().setTitle("Payment");
    }


}
