/*
 * Builds Volley requests that may send a UTF-8 JSON body and custom headers, and that deliver the
 * response as an object of a given class. The constructors store everything and resolve the url
 * once. While sending, Volley asks getHeaders, getBodyContentType and getBody. It then calls
 * parseNetworkResponse on a worker thread to turn the bytes into T, and deliverResponse on the
 * main thread to pass the result to the listener.
 */
package com.normelor.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A Volley request whose response body is parsed with Gson into the given class. The url goes
 * through VolleyManager.resolveUrl.
 */
public class GsonRequest<T> extends Request<T> {

    private static final String TAG = GsonRequest.class.getSimpleName();
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    private final Gson mGson = new Gson();
    private final Class<T> mClazz;
    private final Map<String, String> mHeaders;
    private final String mBody;
    private final Response.Listener<T> mListener;

    public GsonRequest(Context context, int method, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // With no headers and no body, this builds a plain request that uses Volley's defaults,
        // such as a GET.
        this(context, method, url, clazz, null, null, listener, errorListener);
    }

    /**
     * Posts body, when not null, as a JSON body; headers, when not null, replace the default ones.
     */
    public GsonRequest(Context context, int method, String url, Class<T> clazz, Map<String, String> headers,
                       String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The url is resolved once here, so getUrl() and Volley's default cache key both use the
        // resolved form.
        super(method, VolleyManager.resolveUrl(url), errorListener);
        mClazz = clazz;
        mHeaders = headers;
        mBody = body;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        // The JSON content type is claimed only when a body is set, so a request without a body
        // keeps Volley's default type and its form parameters.
        return mBody != null ? JSON_CONTENT_TYPE : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body is encoded as UTF-8, matching the charset named in JSON_CONTENT_TYPE.
        return mBody != null ? mBody.getBytes(Charset.forName("UTF-8")) : super.getBody();
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener is allowed; the parsed response is then simply dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from the Content-Type header, or with UTF-8 when the header
            // names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Log.d(TAG, getUrl() + " -> " + json);
            // Gson syntax errors become a ParseError, which Volley passes to the error listener
            // instead of the success listener. A body of "null" parses to a null T.
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
