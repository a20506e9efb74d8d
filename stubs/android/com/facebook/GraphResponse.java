package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphResponse (a sign-in service that cannot be reached here):
 * the reply of the backend replacement's Graph endpoint. A failed call (no 2xx reply) carries no
 * body, only an error message.
 */
public class GraphResponse {

    private final String mRawResponse;
    private final JSONObject mJSONObject;
    private final String mErrorMessage;

    private GraphResponse(String rawResponse, String errorMessage) {
        mRawResponse = rawResponse;
        mErrorMessage = errorMessage;
        JSONObject jsonObject = null;
        if (rawResponse != null) {
            try {
                jsonObject = new JSONObject(rawResponse);
            } catch (JSONException e) {
                // A body that is not a JSON object is still available raw.
            }
        }
        mJSONObject = jsonObject;
    }

    static GraphResponse success(String rawResponse) {
        return new GraphResponse(rawResponse, null);
    }

    static GraphResponse failure(String errorMessage) {
        return new GraphResponse(null, errorMessage);
    }

    /**
     * The reply body, or null when the call failed.
     */
    public String getRawResponse() {
        return mRawResponse;
    }

    /**
     * The reply as a JSON object, or null when the call failed or the body is not an object.
     */
    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    /**
     * Why the call failed, or null when it succeeded.
     */
    String getErrorMessage() {
        return mErrorMessage;
    }
}
