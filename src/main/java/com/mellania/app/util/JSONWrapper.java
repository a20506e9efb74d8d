/*
 * Wraps a JSONObject so that two instances count as equal when their "created_at" and "message"
 * fields match, and offers parse and put helpers that never throw.
 */
package com.mellania.app.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONWrapper {

    private JSONObject mJSONObject;

    public JSONWrapper(JSONObject jsonObject) {
        mJSONObject = jsonObject;
    }

    public JSONObject getObject() {
        return mJSONObject;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        try {
            // A non-JSONWrapper argument fails the cast, and null fails on getObject; both are
            // caught and give false.
            JSONWrapper jsonWrapper = (JSONWrapper) o;
            if (mJSONObject.optLong("created_at") == jsonWrapper.getObject().optLong("created_at") && mJSONObject.optString("message").equals(jsonWrapper.getObject().optString("message"))) {
                isEqual = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEqual;
    }

    public static JSONObject newJSONObject(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            // Bad or null input gives an empty object rather than an exception.
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    public static JSONArray newJSONArray(String json) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
        } catch (Exception e) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    public static void put(String key, Object value, JSONObject jsonObject) {
        try {
            // putOpt skips null keys or values, so such calls leave the object unchanged.
            jsonObject.putOpt(key, value);
        } catch (Exception ignore) {
        }
    }
}
