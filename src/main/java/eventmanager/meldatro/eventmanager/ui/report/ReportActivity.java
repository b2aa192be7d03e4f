package eventmanager.meldatro.eventmanager.ui.report;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.normelor.utils.FragmentHelper;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.BaseActivity;

/**
 * Hosts the report screen for one event. The launching intent must carry an "eventId" extra.
 */
public class ReportActivity extends BaseActivity {

    private String eventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null here, and the title is set only after super.onCreate.
        eventId = getIntent().getExtras().getString("eventId");
        initToolbar();

        Log.d(ReportActivity.class.getSimpleName(),String.valueOf(eventId));
    }

    /***
     * To inflate {@link ReportsFragment } fragment in the fragment container
     * at the initialisation of activity
     */
    @Override
    public void addContentFragment() {
        // The same "eventId" extra is passed to the fragment, which keeps it in its arguments.
        FragmentHelper.replaceContentFragment(this, R.id.fragment_container, ReportsFragment.getInstance(getIntent().getExtras().getString("eventId")));
    }


    /**
     * To handle the home click
     *
     * @param item menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Initializes the toolbar and display home icon
     */
    private void initToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupToolbarTitle();
    }

    @Override
    public void setupToolbarTitle() {
        getSupportActionBar().setTitle("Report");
    }


}
