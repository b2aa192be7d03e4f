/*
 * Stand-in for the Facebook SDK's GraphRequest: the "me" request (with its parameters) asks the
 * server that VolleyManager.resolveUrl points at for the profile of the token, on a background
 * thread, and answers on the main thread.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.normelor.utils.VolleyManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphRequest {

    private static final String ME_URL = "https://graph.facebook.example/me";
    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * It returns void, unlike the SDK, which returns the started GraphRequestAsyncTask. Here the
     * request runs on a new thread and the callback is posted to the main looper.
     */
    public void executeAsync() {
        Uri.Builder builder = Uri.parse(ME_URL).buildUpon()
                .appendQueryParameter("access_token", mAccessToken.getToken());
        for (String key : mParameters.keySet()) {
            builder.appendQueryParameter(key, mParameters.getString(key));
        }
        final String url = VolleyManager.resolveUrl(builder.build().toString());
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject jsonObject = fetch(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onCompleted(jsonObject, new GraphResponse(jsonObject));
                    }
                });
            }
        }).start();
    }

    /**
     * The profile, or null for a failed request or an error answer (as the SDK gives).
     */
    private static JSONObject fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                JSONObject jsonObject = new JSONObject(out.toString("UTF-8"));
                // An error body gives a null object, and the response built from it carries no
                // error, unlike the SDK's response.
                return jsonObject.has("error") ? null : jsonObject;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
