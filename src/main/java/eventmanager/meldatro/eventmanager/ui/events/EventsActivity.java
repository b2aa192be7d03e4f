/*
 * Opens the events screen. It records page number 7 in PreferenceManager, inflates a fragment
 * container, writes currency and country data to the database through DataBaseManager, then places
 * EventsFragment in the container.
 */
package eventmanager.meldatro.eventmanager.ui.events;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;
import com.normelor.utils.FragmentHelper;
import com.normelor.utils.PreferenceManager;

import eventmanager.meldatro.eventmanager.R;

public class EventsActivity extends AppCompatActivity {
    private static final String logTag = EventsActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getInstance(this).setCurrentPage(7);
        setContentView(R.layout.activity_fragment_container);
        // Runs before the fragment is added, so the database write is called before EventsFragment
        // is created.
        initDatabase();
        addContentFragment();
    }
    private void initDatabase() {
        DataBaseManager.getInstance(this).saveAllCurrencWithCountriesInDb(this);
    }
    public void addContentFragment() {
        FragmentHelper.replaceContentFragment(this,R.id.fragment_container,EventsFragment.getInstance());
    }
}
