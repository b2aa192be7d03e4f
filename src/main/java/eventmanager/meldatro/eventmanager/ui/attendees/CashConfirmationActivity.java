/*
 * Places a CashConfirmationFragment built from two intent extras into the container, titles the
 * toolbar and treats the toolbar's Up button as Back.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.os.Bundle;
import android.view.MenuItem;

import com.normelor.utils.FragmentHelper;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.BaseActivity;

/**
 * Hosts CashConfirmationFragment after a cash sale. Extras: "eventId" and "currency".
 */
public class CashConfirmationActivity extends BaseActivity {

    @Override
    public void addContentFragment() {
        // getExtras() is null when the Intent carries no extras, so the activity must be started
        // with them; an absent key just passes null on to the fragment.
        Bundle bundle = getIntent().getExtras();
        FragmentHelper.replaceContentFragment(this, R.id.fragment_container,
                CashConfirmationFragment.getInstance(bundle.getString("eventId"), bundle.getString("currency")));
    }

    @Override
    public void setupToolbarTitle() {
        getSupportActionBar().setTitle("Confirmation");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back, returning to whichever screen opened this one instead of a
            // fixed parent.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
