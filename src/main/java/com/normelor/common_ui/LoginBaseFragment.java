/*
 * Base fragment for login screens that turns a login result into stored user details, logs a
 * "login" analytics event and opens the events screen. Direct logins enter through
 * saveUserDetailsWithAccessToken. Facebook logins enter through sendSignUpWithFbToCleverTap, which
 * fetches the Graph profile, stores it, then asks LoginScreenManager whether an account exists: if
 * not, the user goes to a details form; if so, the path joins saveUserDetailsInLocal. Subclasses
 * call showMaterialDialog before starting a flow, and each finished path dismisses that shared
 * dialog.
 */
package com.normelor.common_ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.normelor.common_dto.ProfileResponse;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DatabaseHelper;
import com.normelor.login.LoginScreenManager;
import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;
import com.normelor.login.ui.FbUserDetailsActivity;
import com.normelor.login.ui.LoginNewFragment;
import com.normelor.login.ui.SignUpVerificationCodeActivity;
import com.normelor.login.util.LoginHelper;
import com.normelor.utils.Constants;
import com.normelor.utils.FirebaseAnalyticsTracker;
import com.normelor.utils.Log;
import com.normelor.utils.PreferenceManager;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginBaseFragment extends Fragment {

    private static final String TAG = LoginBaseFragment.class.getSimpleName();
    public MaterialDialog mMaterialDialog;
    private DatabaseHelper databaseHelper = null;
    private String pendingValue = "";

    public abstract void refresh();

    /**
     * Stores the API token first, then hands the response to DataBaseManager, and finally maps it
     * through LoginHelper.getUserProfile so the shared profile-saving path runs.
     */
    public void saveUserDetailsWithAccessToken(LoginResponseDto responseDto, String source, String mSignUpMethod) {
        Log.d(TAG, "====" + mSignUpMethod);
        PreferenceManager.getInstance(getActivity().getApplicationContext()).setAccessToken(responseDto.access_token);
        Log.d(TAG, "accessToken present===" + (responseDto.account.accessToken != null));
        Log.d(TAG, "access_token present===" + (responseDto.access_token != null));
        DataBaseManager.getInstance(getContext()).saveBankDetailsInDb(responseDto, getContext());
        saveUserDetailsInLocal(LoginHelper.getUserProfile(responseDto), source, mSignUpMethod);
    }

    public void saveUserDetailsInLocal(ProfileResponse responseDto, String source, String mSignUpMethod) {
        Log.d(TAG, "===" + mSignUpMethod);
        Log.d("=====****=====", "=====****===== LoginBaseFragment ");

        if (!TextUtils.isEmpty(responseDto.getProfile().getProfileImage())) {
            PreferenceManager.getInstance(getActivity()).setUserImage(responseDto.getProfile().getProfileImage());
        }

        String userName;
        Bundle bundle = new Bundle();
        if (responseDto.getProfile().getFirstName() != null && responseDto.getProfile().getLastName() != null) {
            // Identical first and last names are stored once, so "Ana"/"Ana" gives "Ana" while
            // "Ana"/"Lee" gives "Ana Lee".
            userName = responseDto.getProfile().getFirstName().equals(responseDto.getProfile().getLastName()) ? responseDto.getProfile().getFirstName() : responseDto.getProfile().getFirstName() + " " + responseDto.getProfile().getLastName();
            PreferenceManager.getInstance(getActivity()).setUserName(userName);
            if (!TextUtils.isEmpty(userName)) {
                bundle.putString("user_name", userName);
            }
        } else {
            // This branch runs only when at least one name is null, so at most one of the two
            // setUserName calls below can run, storing whichever name is present.
            if (!TextUtils.isEmpty(responseDto.getProfile().getFirstName())) {
                PreferenceManager.getInstance(getActivity()).setUserName(responseDto.getProfile().getFirstName());
            }
            if (!TextUtils.isEmpty(responseDto.getProfile().getLastName())) {
                PreferenceManager.getInstance(getActivity()).setUserName(responseDto.getProfile().getLastName());
            }
        }

        // Email and phone are written to preferences even when empty; only the analytics bundle
        // skips empty values.
        PreferenceManager.getInstance(getActivity()).setEmail(responseDto.getProfile().getEmailId());
        PreferenceManager.getInstance(getActivity().getApplicationContext()).setPhoneNo(responseDto.getProfile().getMobileNumber());

        if (!TextUtils.isEmpty(responseDto.getProfile().getEmailId())) {
            bundle.putString("user_email_id", responseDto.getProfile().getEmailId());
        }
        if (!TextUtils.isEmpty(responseDto.getProfile().getMobileNumber())) {
            bundle.putString("user_mobile_number", responseDto.getProfile().getMobileNumber());
        }
        if (!TextUtils.isEmpty(responseDto.getProfile().getProfileImage())) {
            bundle.putString("user_image", responseDto.getProfile().getProfileImage());
        }
        bundle.putString("sign_up_method", "eventmanager_login");
        FirebaseAnalyticsTracker.getFirebaseAnalytics(getContext()).logEvent("login", bundle);
        dismissMaterialDialog();
        // The static LoginNewFragment.mSource decides navigation, so other sources save the
        // profile but stay on the current screen.
        if (LoginNewFragment.mSource.equals("login") || LoginNewFragment.mSource.equals("signup")) {
            launchEventsActivity();
        }
    }


    private void launchEventsActivity() {
        Intent intent = new Intent();
        // The target is named by package and class strings rather than a class reference.
        intent.setComponent(new ComponentName("meldatro.eventmanager", "eventmanager.meldatro.eventmanager.ui.events.EventsActivity"));
        startActivitySafely(intent);
    }

    /**
     * Fetches the Facebook profile for the given token, stores it locally
     * and checks whether an account already exists for it.
     *
     * @param accessToken
     * @param displayPhoneNo
     */

    public void sendSignUpWithFbToCleverTap(final AccessToken accessToken, final String displayPhoneNo, final String
            source, final String mSource) {

        // Name and email start as "", so a Graph response missing either key still reaches the
        // account check with empty strings.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

            String name = "";
            String email = "";

            @Override
            public void onCompleted(JSONObject mJsonObject, GraphResponse response) {
                // The profile can arrive after the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                email = getJsonString(mJsonObject, "email", "");
                PreferenceManager.getInstance(getActivity().getApplicationContext()).setEmail(email);
                name = getJsonString(mJsonObject, "name", "");
                PreferenceManager.getInstance(getActivity().getApplicationContext()).setUserName(name);
                try {
                    // A missing picture path throws JSONException, which only skips the image; the
                    // rest of the flow still runs.
                    String profilePicUrl = response.getJSONObject().getJSONObject("picture").getJSONObject("data").getString("url");
                    Log.d("profilePicUrl", profilePicUrl);
                    if (!TextUtils.isEmpty(profilePicUrl)) {
                        PreferenceManager.getInstance(getActivity().getApplicationContext()).setUserImage(profilePicUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The raw Graph profile is kept on the LoginScreenManager singleton for later
                // screens.
                LoginScreenManager.getInstance().mJsonObject = mJsonObject;
                PreferenceManager.getInstance(getContext()).setFbAccessToken(accessToken.getToken());
                checkAccountAndProceed(accessToken.getToken(), name, email, displayPhoneNo, source, mSource);
            }
        });
        Bundle parameters = new Bundle();
        // picture.type(large) is what produces the picture.data.url path read in the callback.
        parameters.putString("fields", "id,name,link,gender,email,cover,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /*check account exist or not..*/
    private void checkAccountAndProceed(final String accessToken, final String name, final String email, String
            displayPhoneNo, final String source, final String mSource) {
        // The application context is passed so the check does not hold the Activity, and the phone
        // number travels as the last argument.
        LoginScreenManager.getInstance().checkAccountExistWithFbAccessToken(getActivity().getApplicationContext(), accessToken, new LoginScreenManager.CheckAccountExistsListener() {

            @Override
            public void onAccountExistChecked(LoginResponseDto responseDto) {
                // Results are dropped when the fragment has lost its Activity or the response is
                // null.
                if (getActivity() != null && responseDto != null) {
                    dismissMaterialDialog();
                    // An "error" status means no account exists for this Facebook token, so the
                    // user is sent to fill in details; otherwise the token is stored in
                    // preferences, the static Constants value and local settings before the
                    // profile is saved.
                    if ("error".equals(responseDto.status)) {
                        openFbUserDetails(name, email, accessToken);
                    } else {
                        PreferenceManager.getInstance(getActivity().getApplicationContext()).setAccessToken(responseDto.access_token);
                        Constants.ACCESS_TOKEN_VALUE = responseDto.access_token;
                        Constants.saveDataToLocalSettings(getActivity(), "accessToken", Constants.ACCESS_TOKEN_VALUE);
                        saveUserDetailsInLocal(LoginHelper.getUserProfile(responseDto), source, mSource);
                    }
                }
            }

            @Override
            public void onAccountExistCheckFailed() {
                if (getActivity() != null) {
                    if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                        mMaterialDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "Oops! checking account existance failed", Toast.LENGTH_SHORT).show();
                }
            }
        }, displayPhoneNo);
    }

    private void openFbUserDetails(String name, String email, String accessToken) {
        Intent fbdetails = new Intent(getActivity(), FbUserDetailsActivity.class);
        fbdetails.putExtra("fbAccessToken", accessToken);
        fbdetails.putExtra("name", name);
        fbdetails.putExtra("email", email);
        startActivity(fbdetails);
        // Finishing the host Activity keeps Back from returning to the login screen.
        getActivity().finish();
    }

    /**
     * launch verification code screen.
     */
    public void lunchSignUpVerificationCode(String emailId) {
        Intent intent = new Intent(getActivity(), SignUpVerificationCodeActivity.class);
        intent.putExtra("emailId", emailId);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The String cast makes non-string values fall back too: a numeric value throws
     * ClassCastException, and a missing key or null object also throws, each returning
     * defaultValue.
     */
    private String getJsonString(JSONObject jsonObject, String key, String defaultValue) {
        try {
            String value = (String) jsonObject.get(key);
            if (value == null) {
                return defaultValue;
            }
            return value;
        } catch (Throwable t) {
            return defaultValue;
        }
    }


    public void dismissMaterialDialog() {
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
        }
    }

    public void showMaterialDialog() {
        // A non-cancelable indeterminate spinner; the field is replaced on each call, and
        // dismissMaterialDialog acts on the latest one.
        mMaterialDialog = new MaterialDialog.Builder(getActivity())
                .content("Please wait..")
                .cancelable(false)
                .progress(true, 0)
                .show();
    }

    public void startActivitySafely(Intent i) {
        // NEW_TASK with CLEAR_TASK removes every existing Activity in the task, so the launched
        // screen becomes its root.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what the DataBaseManager singleton holds once this fragment is gone.
        DataBaseManager.getInstance(getContext()).cleanUp();
    }

}
