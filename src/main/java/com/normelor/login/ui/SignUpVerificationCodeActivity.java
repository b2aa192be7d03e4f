/*
 * Hosts SignUpVerificationCodeFragment as the screen's whole content, passing the intent's
 * "emailId" extra on as its argument.
 */
package com.normelor.login.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.normelor.utils.FragmentHelper;
import com.normelor.utils.PreferenceManager;

/**
 * Asks the code the server sent to the new account's email (extra "emailId") and activates it.
 */
public class SignUpVerificationCodeActivity extends AppCompatActivity {

    private static final String TAG = SignUpVerificationCodeActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getInstance(this).setCurrentPage(4);
        // This runs only on first creation; on recreation the fragment manager restores the
        // existing fragment together with its argument.
        if (savedInstanceState == null) {
            FragmentHelper.replaceContentFragment(this, android.R.id.content,
                    SignUpVerificationCodeFragment.newInstance(getIntent().getStringExtra("emailId")));
        }
    }
}
