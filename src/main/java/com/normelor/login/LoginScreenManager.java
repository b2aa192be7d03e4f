/*
 * Keeps one shared instance that holds the last Facebook profile and checks a Facebook token with
 * the server. The check takes one of two request paths, chosen by whether a phone number is given.
 * Both answer the same CheckAccountExistsListener: the parsed LoginResponseDto on success, and no
 * error detail on failure.
 */
package com.normelor.login;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.normelor.utils.GsonRequest;
import com.normelor.utils.VolleyManager;

import org.json.JSONObject;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;
import eventmanager.meldatro.eventmanager.util.UrlUtils;

/**
 * Sign-in state shared by the login screens: the Facebook profile last read, and the account check
 * for a Facebook token.
 */
public class LoginScreenManager {

    private static final String TAG = LoginScreenManager.class.getSimpleName();
    private static LoginScreenManager instance;

    /**
     * The Facebook profile of the last Facebook sign-in.
     */
    public JSONObject mJsonObject;

    /**
     * Created on the first call and reused after, so mJsonObject set on one screen is seen from
     * another.
     */
    public static LoginScreenManager getInstance() {
        if (instance == null) {
            instance = new LoginScreenManager();
        }
        return instance;
    }

    /**
     * Asks the server for the account of the Facebook token: an "error" status means none exists.
     * With a phone number the server creates the account of the token's profile when it has none.
     */
    public void checkAccountExistWithFbAccessToken(Context context, String fbAccessToken, final CheckAccountExistsListener checkAccountExistsListener, String displayPhoneNo) {
        // TextUtils.isEmpty is true for both null and "", so a missing phone takes Manager's
        // fbuser path.
        if (TextUtils.isEmpty(displayPhoneNo)) {
            Manager.getInstance().fbuser(context, fbAccessToken, new Manager.FbTokenListner() {
                @Override
                public void onFbSuccess(LoginResponseDto loginResponseDto) {
                    checkAccountExistsListener.onAccountExistChecked(loginResponseDto);
                }

                @Override
                public void onFbFailed(VolleyError e) {
                    checkAccountExistsListener.onAccountExistCheckFailed();
                }
            });
            // Ends here so the phone request below is not also sent.
            return;
        }
        // Manager's fbuser request carries no phone number, so this one adds it.
        String url = Uri.parse(UrlUtils.getBaseUrl(context) + context.getString(R.string.fb_login_url))
                .buildUpon()
                .appendQueryParameter("fbAccessToken", fbAccessToken)
                .appendQueryParameter("phoneNo", displayPhoneNo)
                .build()
                .toString();
        // appendQueryParameter above percent-encodes each value, so a plus sign or space in the
        // phone arrives intact. The response is typed to LoginResponseDto, the same type fbuser
        // delivers.
        GsonRequest<LoginResponseDto> request = new GsonRequest<LoginResponseDto>(context, Request.Method.GET, url, LoginResponseDto.class,
                new Response.Listener<LoginResponseDto>() {
                    @Override
                    public void onResponse(LoginResponseDto response) {
                        checkAccountExistsListener.onAccountExistChecked(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        checkAccountExistsListener.onAccountExistCheckFailed();
                    }
                });
        // The tag lets the queue cancel this request with cancelAll(TAG).
        request.setTag(TAG);
        // The queue sends the request in the background; the method returns at once and the
        // listener runs later.
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    public interface CheckAccountExistsListener {

        public void onAccountExistChecked(LoginResponseDto responseDto);

        public void onAccountExistCheckFailed();
    }
}
