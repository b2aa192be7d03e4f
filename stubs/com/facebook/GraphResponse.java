/*
 * Stand-in for the Facebook SDK's GraphResponse: the JSON body the Graph API answered with
 * (null when the request failed).
 */
package com.facebook;

import org.json.JSONObject;

/**
 * Only the body is kept, with no getError(), unlike the SDK's GraphResponse.
 */
public class GraphResponse {

    private final JSONObject mJsonObject;

    GraphResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return mJsonObject;
    }
}
