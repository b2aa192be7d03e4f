/*
 * Collects a phone number for a Facebook sign-in and sends it, together with the Facebook token,
 * through LoginScreenManager's account check. newInstance stores the token, name and email as
 * arguments, and onCreateView reads them back, keeping the token for the later button click. The
 * click checks the phone, shows the progress dialog and starts the request. The answer then either
 * closes the dialog and shows a toast, or goes to saveUserDetailsWithAccessToken labelled "signup"
 * and "facebook".
 */
package com.normelor.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.common_ui.LoginBaseFragment;
import com.normelor.login.LoginScreenManager;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;

/**
 * The phone step of FbUserDetailsActivity: creates the account of the Facebook profile, saves the
 * user and opens the events.
 */
public class FbUserDetailsFragment extends LoginBaseFragment {

    private static final String TAG = FbUserDetailsFragment.class.getSimpleName();
    private String mFbAccessToken;
    private EditText mPhone;

    /**
     * The values go in arguments rather than fields, so they come back when the system recreates
     * the fragment. Any of them is null if the intent lacked that extra.
     */
    public static FbUserDetailsFragment newInstance(String fbAccessToken, String name, String email) {
        FbUserDetailsFragment fragment = new FbUserDetailsFragment();
        Bundle args = new Bundle();
        args.putString("fbAccessToken", fbAccessToken);
        args.putString("name", name);
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fb_user_details, container, false);
        mFbAccessToken = getArguments().getString("fbAccessToken");
        ((TextView) view.findViewById(R.id.fb_details_name)).setText(getArguments().getString("name"));
        ((TextView) view.findViewById(R.id.fb_details_email)).setText(getArguments().getString("email"));
        mPhone = (EditText) view.findViewById(R.id.fb_details_phone);
        view.findViewById(R.id.fb_details_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccount();
            }
        });
        return view;
    }

    @Override
    public void refresh() {
    }

    private void createAccount() {
        // The phone is trimmed, so a value made only of spaces counts as empty and is refused
        // before any request is sent.
        String phoneNo = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNo)) {
            showMessage(getString(R.string.login_fill_all_fields));
            return;
        }
        showMaterialDialog();
        LoginScreenManager.getInstance().checkAccountExistWithFbAccessToken(getContext(), mFbAccessToken, new LoginScreenManager.CheckAccountExistsListener() {
            @Override
            public void onAccountExistChecked(LoginResponseDto responseDto) {
                // The answer can arrive after the fragment has left its activity. getActivity() is
                // then null and there is no context for a toast or dialog, so the answer is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                // A server-side error still arrives through this success callback with status
                // "error", so the server's message is shown and the dialog closed. Any other
                // status counts as success, and the dialog is not dismissed here.
                if ("error".equals(responseDto.status)) {
                    dismissMaterialDialog();
                    showMessage(responseDto.message);
                } else {
                    saveUserDetailsWithAccessToken(responseDto, "signup", "facebook");
                }
            }

            @Override
            public void onAccountExistCheckFailed() {
                if (getActivity() == null) {
                    return;
                }
                dismissMaterialDialog();
                showMessage(getString(R.string.login_request_failed));
            }
        }, phoneNo);
    }

    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
