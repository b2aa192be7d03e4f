/*
 * Drives four forms in one layout: email login, email sign-up, a forgot-password form whose reset
 * part appears after a code is sent, and a Facebook button. Each action checks its fields, shows
 * the progress dialog and calls Manager. It then either shows the server's message or a default
 * one, or moves on: login goes to saveUserDetailsWithAccessToken, sign-up to
 * lunchSignUpVerificationCode, and reset back to the login form. Facebook results reach the
 * callback registered in onCreate through onActivityResult. The static mSource, set from the
 * arguments, picks the first form and labels saved logins.
 */
package com.normelor.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.normelor.common_ui.LoginBaseFragment;
import com.normelor.login.util.LoginHelper;
import com.normelor.utils.Log;
import com.normelor.utils.PreferenceManager;

import java.util.Arrays;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.ForgotPasswordResponse;
import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;

/**
 * Email login, sign-up, forgot password and the Facebook button.
 */
public class LoginNewFragment extends LoginBaseFragment {

    private static final String TAG = LoginNewFragment.class.getSimpleName();
    /**
     * "login" or "signup": where the user came in; LoginBaseFragment opens the events for both.
     */
    public static String mSource = "login";
    /**
     * Created in onCreate and fed by onActivityResult; without that forwarding the Facebook
     * callback never runs.
     */
    private CallbackManager mCallbackManager;
    /**
     * Only one of the login, sign-up and forgot forms is visible at a time, and showForm switches
     * between them.
     */
    private View mLoginForm;
    private View mSignupForm;
    private View mForgotForm;
    /**
     * The reset part is shown only after a code is sent and hidden again after a successful reset.
     * showForm never touches it.
     */
    private View mForgotResetForm;
    private EditText mLoginEmail;
    private EditText mLoginPassword;
    private EditText mSignupName;
    private EditText mSignupEmail;
    private EditText mSignupPassword;
    private EditText mSignupPhone;
    private EditText mForgotEmail;
    private EditText mForgotCode;
    private EditText mForgotNewPassword;
    private EditText mForgotConfirmPassword;

    public static LoginNewFragment newInstance(String source, String fromTutorialScreen) {
        LoginNewFragment fragment = new LoginNewFragment();
        Bundle args = new Bundle();
        args.putString("source", source);
        args.putString("from_tutorial_screen", fromTutorialScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are missing if the fragment was built without newInstance. Anything other
        // than "signup", including null, falls back to "login".
        String source = getArguments() != null ? getArguments().getString("source") : null;
        // mSource is static, so this value outlives the instance and is seen by every
        // LoginNewFragment in the process until the next onCreate sets it.
        mSource = "signup".equals(source) ? "signup" : "login";
        Log.d(TAG, "source " + mSource + " from " + (getArguments() != null ? getArguments().getString("from_tutorial_screen") : null));
        // The callback is registered once per fragment instance, in onCreate rather than
        // onCreateView, so recreating the view does not register a second one.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The login result can arrive while the fragment is detached. With no activity for
                // the dialog, the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                showMaterialDialog();
                // Passes the Facebook access token, an empty string, the current mSource and the
                // "facebook" label on to the base class, with the progress dialog already showing.
                sendSignUpWithFbToCleverTap(loginResult.getAccessToken(), "", mSource, "facebook");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                showMessage(getString(R.string.login_facebook_failed));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_new, container, false);
        mLoginForm = view.findViewById(R.id.login_form);
        mSignupForm = view.findViewById(R.id.signup_form);
        mForgotForm = view.findViewById(R.id.forgot_form);
        mForgotResetForm = view.findViewById(R.id.forgot_reset_form);
        mLoginEmail = (EditText) view.findViewById(R.id.login_email);
        mLoginPassword = (EditText) view.findViewById(R.id.login_password);
        mSignupName = (EditText) view.findViewById(R.id.signup_name);
        mSignupEmail = (EditText) view.findViewById(R.id.signup_email);
        mSignupPassword = (EditText) view.findViewById(R.id.signup_password);
        mSignupPhone = (EditText) view.findViewById(R.id.signup_phone);
        mForgotEmail = (EditText) view.findViewById(R.id.forgot_email);
        mForgotCode = (EditText) view.findViewById(R.id.forgot_code);
        mForgotNewPassword = (EditText) view.findViewById(R.id.forgot_new_password);
        mForgotConfirmPassword = (EditText) view.findViewById(R.id.forgot_confirm_password);

        view.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithEmail();
            }
        });
        view.findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signupWithEmail();
            }
        });
        view.findViewById(R.id.forgot_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResetCode();
            }
        });
        view.findViewById(R.id.forgot_reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        view.findViewById(R.id.login_show_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForm(mSignupForm);
            }
        });
        view.findViewById(R.id.signup_show_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForm(mLoginForm);
            }
        });
        view.findViewById(R.id.login_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries over whatever was typed as the login email, so it need not be typed
                // again for the reset code.
                mForgotEmail.setText(mLoginEmail.getText());
                showForm(mForgotForm);
            }
        });
        view.findViewById(R.id.login_facebook_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fragment is passed as the caller, so the Facebook login result comes back
                // to this fragment's onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(LoginNewFragment.this, Arrays.asList("public_profile", "email"));
            }
        });
        // The first form follows mSource: "signup" opens the sign-up form and anything else the
        // login form. This runs on every view creation, so a rebuilt view starts on that form
        // again.
        showForm("signup".equals(mSource) ? mSignupForm : mLoginForm);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to the Facebook CallbackManager, which dispatches login
        // results to the callback registered in onCreate.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refresh() {
    }

    /**
     * Forms are compared by reference, so form must be one of the three fields; any other view
     * hides all three.
     */
    private void showForm(View form) {
        mLoginForm.setVisibility(form == mLoginForm ? View.VISIBLE : View.GONE);
        mSignupForm.setVisibility(form == mSignupForm ? View.VISIBLE : View.GONE);
        mForgotForm.setVisibility(form == mForgotForm ? View.VISIBLE : View.GONE);
    }

    private void loginWithEmail() {
        String email = mLoginEmail.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces count as part of it; only the
        // email is trimmed.
        String password = mLoginPassword.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            showMessage(getString(R.string.login_empty_fields));
            return;
        }
        showMaterialDialog();
        Manager.getInstance().loginUserWithEmail(getContext(), email, password, new Manager.LoginListener() {
            @Override
            public void onLoginSuccess(LoginResponseDto loginResponseDto) {
                if (getActivity() == null) {
                    return;
                }
                // Status "error" comes through the success callback, so the message from the body
                // is shown. Otherwise the dialog stays up and the response goes to
                // saveUserDetailsWithAccessToken with mSource and "email".
                if ("error".equals(loginResponseDto.status)) {
                    dismissMaterialDialog();
                    showMessage(loginResponseDto.message);
                } else {
                    saveUserDetailsWithAccessToken(loginResponseDto, mSource, "email");
                }
            }

            @Override
            public void onLoginFailed(VolleyError e) {
                onRequestFailed(e);
            }
        });
    }

    private void signupWithEmail() {
        // These are final because the success callback stores them after the request returns.
        final String name = mSignupName.getText().toString().trim();
        final String email = mSignupEmail.getText().toString().trim();
        String password = mSignupPassword.getText().toString();
        String phoneNo = mSignupPhone.getText().toString().trim();
        // Every field must be non-empty after trimming, except the password, which is taken as
        // typed; a single blank field stops the request.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(phoneNo)) {
            showMessage(getString(R.string.login_fill_all_fields));
            return;
        }
        showMaterialDialog();
        // Manager hands its arguments on by position: name, password, email, phone number.
        Manager.getInstance().signupUserWithEmail(getContext(), name, password, email, phoneNo, new Manager.SignupListner() {
            @Override
            public void onSignupSuccess(LoginResponseDto loginResponseDto) {
                if (getActivity() == null) {
                    return;
                }
                // The dialog is closed before the status check, so both branches leave it
                // dismissed.
                dismissMaterialDialog();
                if ("error".equals(loginResponseDto.status)) {
                    showMessage(loginResponseDto.message);
                } else {
                    // The splash reopens the verification screen with these.
                    PreferenceManager.getInstance(getContext()).setEmail(email);
                    PreferenceManager.getInstance(getContext()).setUserName(name);
                    lunchSignUpVerificationCode(email);
                }
            }

            @Override
            public void onSignupFailed(VolleyError error) {
                onRequestFailed(error);
            }
        });
    }

    private void sendResetCode() {
        // The address is final so the success toast can name the one the code was sent to.
        final String email = mForgotEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            showMessage(getString(R.string.login_fill_all_fields));
            return;
        }
        showMaterialDialog();
        Manager.getInstance().sendVerificationCodeToEmailOrMobile(getContext(), email, new Manager.SendVerificationCodeListner() {
            @Override
            public void onVerificationCodeSentSuccessListener(LoginResponseDto loginResponseDto) {
                if (getActivity() == null) {
                    return;
                }
                dismissMaterialDialog();
                if ("error".equals(loginResponseDto.status)) {
                    showMessage(loginResponseDto.message);
                } else {
                    showMessage(getString(R.string.forgot_code_sent, email));
                    // Reveals the code and new-password fields below the forgot form. The email
                    // field stays editable, and resetPassword reads it again rather than reusing
                    // this value.
                    mForgotResetForm.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onVerificationCodeSentFailureListener(VolleyError error) {
                onRequestFailed(error);
            }
        });
    }

    private void resetPassword() {
        final String email = mForgotEmail.getText().toString().trim();
        String code = mForgotCode.getText().toString().trim();
        String newPassword = mForgotNewPassword.getText().toString();
        String confirmPassword = mForgotConfirmPassword.getText().toString();
        // All four fields must be filled. The two passwords are not compared here; both are sent.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(code) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            showMessage(getString(R.string.login_fill_all_fields));
            return;
        }
        showMaterialDialog();
        // Manager hands its arguments on by position: code, email, new password, confirmation.
        Manager.getInstance().downloadResetPassowordResponse(getContext(), code, email, newPassword, confirmPassword, new Manager.ResetPasswordResponseListener() {
            @Override
            public void onResetPasswordResponseSuccessListener(ForgotPasswordResponse forgotPasswordResponse) {
                if (getActivity() == null) {
                    return;
                }
                dismissMaterialDialog();
                if ("error".equals(forgotPasswordResponse.getStatus())) {
                    showMessage(forgotPasswordResponse.getMessage());
                } else {
                    showMessage(getString(R.string.forgot_password_changed));
                    // Prefills the login form with the reset email and clears any old password
                    // before switching back to it.
                    mLoginEmail.setText(email);
                    mLoginPassword.setText("");
                    // showForm leaves the reset part alone, so it is hidden here, and the next
                    // forgot flow starts again at sending a code.
                    mForgotResetForm.setVisibility(View.GONE);
                    showForm(mLoginForm);
                }
            }

            @Override
            public void onResetPasswordResponseFailureListener(VolleyError error) {
                onRequestFailed(error);
            }
        });
    }

    /**
     * The shared failure path of the three Manager calls. It drops the error if the fragment is
     * detached; otherwise it closes the dialog and shows the "message" from the error body, or the
     * generic request-failed text.
     */
    private void onRequestFailed(VolleyError error) {
        if (getActivity() == null) {
            return;
        }
        dismissMaterialDialog();
        showMessage(LoginHelper.getErrorMessage(error, getString(R.string.login_request_failed)));
    }

    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
