package com.mellania.app.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.mellania.app.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user as the server sends it: our own "user", a card, a group member, a match partner or a
 * chat room entry. A null object reads as empty, so every getter has a value.
 */
public class Profile {

    private JSONObject mJSONObject;

    public Profile(JSONObject jsonObject) {
        mJSONObject = jsonObject == null ? new JSONObject() : jsonObject;
    }

    public String getUserId() {
        return mJSONObject.optString("id");
    }

    public String getName() {
        return mJSONObject.optString("name");
    }

    public int getUserAge() {
        return mJSONObject.optInt("age");
    }

    /**
     * The occupation shown on the profile, "" when none.
     */
    public String getOccupation() {
        return mJSONObject.optString("occupation_name");
    }

    /**
     * The school shown on the profile, "" when none.
     */
    public String getEducation() {
        return mJSONObject.optString("education_name");
    }

    /**
     * The "about" text.
     */
    public String getInfo() {
        return mJSONObject.optString("about");
    }

    /**
     * Null when the user has not said what they are looking for.
     */
    public String getLookingFor() {
        return mJSONObject.isNull("looking_for") ? null : mJSONObject.optString("looking_for");
    }

    /**
     * Every occupation the user can pick from, items {id, school}.
     */
    public JSONArray getAllOccupation() {
        return optArray("occupation");
    }

    /**
     * Every school the user can pick from, items {id, school}.
     */
    public JSONArray getAllEducation() {
        return optArray("education");
    }

    /**
     * Position of the picked occupation in getAllOccupation(), -1 when none is picked.
     */
    public int getSelectedOccupationIndex() {
        return mJSONObject.optInt("selected_occupation", -1);
    }

    /**
     * Position of the picked school in getAllEducation(), -1 when none is picked.
     */
    public int getSelectedEducationIndex() {
        return mJSONObject.optInt("selected_education", -1);
    }

    /**
     * The profile photos in order, items {id, image:{url, thumb:{url}}}.
     */
    public JSONArray getAllAvatars() {
        return optArray("avatars");
    }

    /**
     * Full-size URL of the main photo, null when there is none.
     */
    public String getAvatar() {
        String url = optAvatarImage().optString("url");
        return TextUtils.isEmpty(url) ? null : url;
    }

    /**
     * Loads the main photo, or the no-picture image when there is none.
     */
    public void loadAvatar(ImageView imageView) {
        load(imageView, getAvatar());
    }

    /**
     * Loads the thumbnail of the main photo, or the no-picture image when there is none.
     */
    public void loadThumbAvatar(ImageView imageView) {
        JSONObject thumb = optAvatarImage().optJSONObject("thumb");
        load(imageView, thumb == null ? null : thumb.optString("url"));
    }

    /**
     * Loads the first photo of "avatars" (a chat room entry's {thumb_url} or a photo
     * {image:{url}}). Returns false, loading nothing, when there is none.
     */
    public boolean loadProfilePic(ImageView imageView) {
        JSONObject first = getAllAvatars().optJSONObject(0);
        if (first == null) {
            return false;
        }
        String url = first.optString("thumb_url");
        if (TextUtils.isEmpty(url) && first.optJSONObject("image") != null) {
            url = first.optJSONObject("image").optString("url");
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        load(imageView, url);
        return true;
    }

    /**
     * The linked Instagram account, "0" when none.
     */
    public String getIgId() {
        String igId = mJSONObject.isNull("instagram_id") ? "" : mJSONObject.optString("instagram_id");
        return igId.isEmpty() ? "0" : igId;
    }

    /**
     * "" when no Instagram account is linked.
     */
    public String getIgToken() {
        return mJSONObject.isNull("instagram_token") ? "" : mJSONObject.optString("instagram_token");
    }

    /**
     * Distance from us in km.
     */
    public int getDistance() {
        return mJSONObject.optInt("distance");
    }

    /**
     * Where the user is swiping, as a place name.
     */
    public String getLocation() {
        return mJSONObject.optString("location");
    }

    public JSONArray getMutualFriends() {
        return optArray("mutual_friends");
    }

    /**
     * As the server counts them; the length of getMutualFriends() when it sends no count.
     */
    public String getMutualFriendCount() {
        return mJSONObject.optString("mutual_friend_count", Integer.toString(getMutualFriends().length()));
    }

    public int getConnections() {
        return mJSONObject.optInt("connections");
    }

    /**
     * True while the card carries a snap or video for us that is not read yet.
     */
    public boolean hasSnapmatch() {
        return mJSONObject.optInt("has_snapmatch") == 1 && !isSnapRead();
    }

    public boolean isSnapRead() {
        return mJSONObject.optInt("is_read") == 1;
    }

    /**
     * Where a group member's photo is panned to.
     */
    public float getTop() {
        return (float) mJSONObject.optDouble("top", 0);
    }

    public float getLeft() {
        return (float) mJSONObject.optDouble("left", 0);
    }

    private JSONArray optArray(String key) {
        JSONArray jsonArray = mJSONObject.optJSONArray(key);
        return jsonArray == null ? new JSONArray() : jsonArray;
    }

    private JSONObject optAvatarImage() {
        JSONObject avatar = mJSONObject.optJSONObject("avatar");
        JSONObject image = avatar == null ? null : avatar.optJSONObject("image");
        return image == null ? new JSONObject() : image;
    }

    private static void load(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            Picasso.with(imageView.getContext()).load(R.drawable.img_no_profilepic).into(imageView);
        } else {
            Picasso.with(imageView.getContext()).load(url).placeholder(R.drawable.img_no_profilepic).into(imageView);
        }
    }
}
