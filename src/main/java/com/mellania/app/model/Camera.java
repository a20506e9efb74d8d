package com.mellania.app.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A photo or video sent as a snap or in a chat: a message's "snap" or "video" object, or a
 * snapmatch's with its "id" copied in. A null object reads as empty.
 */
public class Camera {

    private JSONObject mJSONObject;

    public Camera(JSONObject jsonObject) {
        mJSONObject = jsonObject == null ? new JSONObject() : jsonObject;
    }

    public String getId() {
        return mJSONObject.optString("id");
    }

    /**
     * URL of "image", null when the object has no image.
     */
    public String getImageUrl() {
        return optUrl("image");
    }

    /**
     * URL of "video", null when the object has no video.
     */
    public String getVideoUrl() {
        return optUrl("video");
    }

    /**
     * How long the image may be viewed, in seconds; 0 for no limit.
     */
    public int getSecond() {
        return mJSONObject.optInt("second");
    }

    public int getWidth() {
        return mJSONObject.optInt("width");
    }

    public int getHeight() {
        return mJSONObject.optInt("height");
    }

    private String optUrl(String key) {
        JSONObject media = mJSONObject.optJSONObject(key);
        return media == null || media.isNull("url") ? null : media.optString("url");
    }

    /**
     * True when readArray (may be null) has an entry whose "id" is userId.
     */
    public boolean isRead(String userId, JSONArray readArray) {
        if (readArray == null) {
            return false;
        }
        for (int i = 0; i < readArray.length(); i++) {
            JSONObject reader = readArray.optJSONObject(i);
            if (reader != null && reader.optString("id").equals(userId)) {
                return true;
            }
        }
        return false;
    }
}
