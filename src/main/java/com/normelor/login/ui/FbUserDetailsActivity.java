/*
 * Hosts FbUserDetailsFragment as the whole content of the screen. It copies the intent's Facebook
 * token, name and email into the fragment's arguments, so the values survive recreation.
 */
package com.normelor.login.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.normelor.utils.FragmentHelper;
import com.normelor.utils.PreferenceManager;

/**
 * Creates the account of a Facebook profile that has none: shows its name and email (extras
 * "name", "email") and asks the phone number. Extra "fbAccessToken": the Facebook token.
 */
public class FbUserDetailsActivity extends AppCompatActivity {

    private static final String TAG = FbUserDetailsActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getInstance(this).setCurrentPage(3);
        // This runs only on first creation. After a configuration change the fragment manager
        // restores the fragment it already holds, and replacing it again would rebuild it and lose
        // what was typed.
        if (savedInstanceState == null) {
            FragmentHelper.replaceContentFragment(this, android.R.id.content,
                    FbUserDetailsFragment.newInstance(getIntent().getStringExtra("fbAccessToken"),
                            getIntent().getStringExtra("name"), getIntent().getStringExtra("email")));
        }
    }
}
