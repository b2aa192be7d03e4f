/*
 * Shows TermsAndConditionsFragment under a toolbar titled Terms of Service and treats the up arrow
 * as back.
 */
package eventmanager.meldatro.eventmanager.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.normelor.utils.FragmentHelper;

import eventmanager.meldatro.eventmanager.R;

public class TermsAndConditionActivity extends BaseActivity {
    private static final String TAG = TermsAndConditionActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "");
        // This private initToolbar is a separate method from BaseActivity's private one; it
        // repeats the up arrow and title after super.onCreate has already set them.
        initToolbar();
    }
    private void initToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupToolbarTitle();
    }


    @Override
    public void addContentFragment() {
        // Called from BaseActivity.onCreate, so a new fragment is passed to FragmentHelper for
        // fragment_container every time the activity is created.
        FragmentHelper.replaceContentFragment(TermsAndConditionActivity.this,
                R.id.fragment_container, new TermsAndConditionsFragment());
    }

    @Override
    public void setupToolbarTitle() {
        getSupportActionBar().setTitle("Terms of Service");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up behaves like back, and returning true marks the item as handled.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
