/*
 * Stand-in for the Facebook SDK's LoginManager. The sign-in happens on Facebook's side; here it
 * gives the token that the system property "eventmanager.facebook.token" holds (cancelled when
 * unset), on the main thread, to the registered callback.
 */
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    public static final String TOKEN_PROPERTY = "eventmanager.facebook.token";
    private static LoginManager instance;
    private FacebookCallback<LoginResult> mCallback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callback manager is ignored, whereas the SDK registers the callback with it so results
     * arrive through onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /**
     * The fragment and permissions are ignored and no login screen opens, unlike the SDK. The
     * outcome is posted even when no callback is registered yet.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        final String token = System.getProperty(TOKEN_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback == null) {
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    mCallback.onCancel();
                } else {
                    AccessToken accessToken = new AccessToken(token);
                    AccessToken.setCurrentAccessToken(accessToken);
                    mCallback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
