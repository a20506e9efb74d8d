/*
 * Stores the current group's details as a JSON file and mirrors some of its fields into default
 * SharedPreferences. saveDetails writes the raw string first, then parses it to set the gender,
 * distance, age and location preferences. getDetails and getId read the file again on each call.
 */
package com.mellania.app.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.mellania.app.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class GroupProfile {

    public static final String FILE_GROUP_PROFILE = "GroupProfile.json";

    public GroupProfile() {
    }

    public static JSONObject getDetails(Context context) {
        return FileUtil.readFileAsJSONObject(context, FILE_GROUP_PROFILE);
    }

    public static void saveDetails(Context context, String details) {
        FileUtil.writeToFile(context, details, GroupProfile.FILE_GROUP_PROFILE);

        JSONObject jsonObject = JSONWrapper.newJSONObject(details);
        // age_range is "min-max", so "18-30" gives 18 and 30; a value without a dash makes get(1)
        // throw after the file has already been written.
        List<String> ageRange = Arrays.asList(jsonObject.optString("age_range").split("-"));
        int genderValue = jsonObject.optInt("show_gender");
        HashSet<String> genderSet = new HashSet<>();
        // show_gender packs three flags as decimal digits: a hundreds digit of 1 adds "0", a tens
        // digit of at least 1 adds "1", and a units digit of 1 adds "2". For 110 the set is
        // {"0","1"}; for 11 it is {"1","2"}.
        if (genderValue / 100 == 1){
            genderSet.add("0");
        }
        if (genderValue % 100 >= 10){
            genderSet.add("1");
        }
        if (genderValue % 10 == 1){
            genderSet.add("2");
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putStringSet(context.getString(R.string.preference_key_gender_group), genderSet)
                .putInt(context.getString(R.string.preference_key_distance_group) + PreferenceUtil.PREF_KEY_RANGE_SUFFIX_MIN, 10)
                .putInt(context.getString(R.string.preference_key_distance_group) + PreferenceUtil.PREF_KEY_RANGE_SUFFIX_MAX, jsonObject.optInt("distance_filter"))
                .putInt(context.getString(R.string.preference_key_age_group) + PreferenceUtil.PREF_KEY_RANGE_SUFFIX_MIN, Integer.parseInt(ageRange.get(0)))
                .putInt(context.getString(R.string.preference_key_age_group) + PreferenceUtil.PREF_KEY_RANGE_SUFFIX_MAX, Integer.parseInt(ageRange.get(1)))
                .putString(context.getString(R.string.preference_key_location_group), jsonObject.optString("location_member_id"))
                .apply();
    }

    public static String getId(Context context) {
        return getDetails(context).optString("id");
    }
}
