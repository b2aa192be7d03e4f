/*
 * Sends the code typed for an email address to Manager and reacts to the reply. newInstance stores
 * the address as an argument, and onCreateView reads it into mEmailId and puts it in the message.
 * verifyCode then sends it with the trimmed code. An "error" status or a failed request closes the
 * progress dialog and shows a message. Any other status passes the response to
 * saveUserDetailsWithAccessToken as an email sign-up.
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

import com.android.volley.VolleyError;
import com.normelor.common_ui.LoginBaseFragment;
import com.normelor.login.util.LoginHelper;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;

/**
 * The code field of SignUpVerificationCodeActivity: a right code activates the account, saves the
 * user and opens the events.
 */
public class SignUpVerificationCodeFragment extends LoginBaseFragment {

    private static final String TAG = SignUpVerificationCodeFragment.class.getSimpleName();
    private String mEmailId;
    private EditText mCode;

    public static SignUpVerificationCodeFragment newInstance(String emailId) {
        SignUpVerificationCodeFragment fragment = new SignUpVerificationCodeFragment();
        Bundle args = new Bundle();
        args.putString("emailId", emailId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_verification_code, container, false);
        // mEmailId is read here rather than in onCreate, so it stays null until the view exists.
        // verifyCode is reached only through the button, after that point.
        mEmailId = getArguments().getString("emailId");
        ((TextView) view.findViewById(R.id.verification_message)).setText(getString(R.string.verification_message, mEmailId));
        mCode = (EditText) view.findViewById(R.id.verification_code);
        view.findViewById(R.id.verification_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });
        return view;
    }

    @Override
    public void refresh() {
    }

    private void verifyCode() {
        String code = mCode.getText().toString().trim();
        // A blank or space-only code is refused locally, and no request is sent.
        if (TextUtils.isEmpty(code)) {
            showMessage(getString(R.string.login_fill_all_fields));
            return;
        }
        showMaterialDialog();
        // Manager hands its arguments on by position: code, email.
        Manager.getInstance().downloadVerificationCodeResponse(getContext(), code, mEmailId, new Manager.VerificationCodeResponseListener() {
            @Override
            public void onVerificationCodeReceivedSuccessListener(LoginResponseDto loginResponseDto) {
                // Replies that arrive after the fragment has lost its activity are dropped, since
                // there is nothing to show a toast in.
                if (getActivity() == null) {
                    return;
                }
                // As with the other login calls, a server error arrives as a success with status
                // "error". Only then is the dialog closed here; otherwise it stays up through the
                // save.
                if ("error".equals(loginResponseDto.status)) {
                    dismissMaterialDialog();
                    showMessage(loginResponseDto.message);
                } else {
                    saveUserDetailsWithAccessToken(loginResponseDto, "signup", "email");
                }
            }

            @Override
            public void onVerificationCodeReceivedFailureListener(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                dismissMaterialDialog();
                // Prefers the "message" from the error body. With no body, or a body that is not
                // valid JSON, the generic request-failed text is shown.
                showMessage(LoginHelper.getErrorMessage(error, getString(R.string.login_request_failed)));
            }
        });
    }

    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
