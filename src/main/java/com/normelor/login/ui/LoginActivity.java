/*
 * Hosts LoginNewFragment as the screen's whole content, passing the intent's "source" and
 * "from_tutorial_screen" extras on as fragment arguments.
 */
package com.normelor.login.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.normelor.utils.FragmentHelper;
import com.normelor.utils.PreferenceManager;

/**
 * The login screen: email login, sign-up, password reset and Facebook sign-in.
 * Extras: "source" ("login" or "signup": the form shown first) and "from_tutorial_screen".
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getInstance(this).setCurrentPage(2);
        // This is skipped on recreation, because the fragment manager restores the existing login
        // fragment; replacing it again would create a second instance.
        if (savedInstanceState == null) {
            FragmentHelper.replaceContentFragment(this, android.R.id.content,
                    LoginNewFragment.newInstance(getIntent().getStringExtra("source"), getIntent().getStringExtra("from_tutorial_screen")));
        }
    }
}
