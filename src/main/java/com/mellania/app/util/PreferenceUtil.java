/*
 * Converts user settings kept in the app's default SharedPreferences into the strings the rest of
 * the app sends on, and writes those settings back from a JSONObject. Each getter reads one key
 * named by a string resource and returns flags as "1"/"0", numbers as decimal text and ranges as
 * "min-max". A range is stored as two int entries whose keys are the base key plus the _MIN or
 * _MAX suffix. saveDiscoveryPreference and saveAppSetting fill the same keys the getters read, so
 * values saved from one object come back out through the matching getters.
 */
package com.mellania.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mellania.app.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class PreferenceUtil {
	/**
	 * Appended to a resource key to form the key of a range's lower bound; must match between the
	 * save methods and the getters.
	 */
	public static final String PREF_KEY_RANGE_SUFFIX_MIN = "_MIN";
	public static final String PREF_KEY_RANGE_SUFFIX_MAX = "_MAX";

	/**
	 * The flag is read from the invisible-mode key, the same key saveDiscoveryPreference fills
	 * from the "mutual_friend" field; it defaults to checked, giving "1".
	 */
	public static String getMutualFriend(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean pref_mutual_friend_checked = sp.getBoolean(
				context.getString(R.string.preference_key_invisible_mode),
				true);
		return pref_mutual_friend_checked ? "1" : "0";
	}

	/**
	 * Only the upper bound of the distance range is returned; with nothing stored the result is
	 * "80".
	 */
	public static String getDistance(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		int pref_distance_max = sp.getInt(
				context.getString(R.string.preference_key_distance)
						+ PREF_KEY_RANGE_SUFFIX_MAX,
				80);
		return Integer.toString(pref_distance_max);
	}

	/**
	 * Returns the stored text as is, "2" when the key is absent.
	 */
	public static String getShowGender(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString(
				context.getString(R.string.preference_key_gender),
				"2");
	}

	/**
	 * Joins both bounds with a dash, so defaults give "18-55"; this is the same format
	 * saveDiscoveryPreference splits apart.
	 */
	public static String getAge(Context context) {
		String pref_key_age = context.getString(R.string.preference_key_age);
		int pref_age_min = PreferenceManager.getDefaultSharedPreferences(
				context).getInt(
				pref_key_age + PREF_KEY_RANGE_SUFFIX_MIN,
				18);
		int pref_age_max = PreferenceManager.getDefaultSharedPreferences(
				context).getInt(
				pref_key_age + PREF_KEY_RANGE_SUFFIX_MAX,
				55);

		return pref_age_min + "-" + pref_age_max;
	}

	public static String getDiscovery(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean pref_discovery_checked = sp.getBoolean(
				context.getString(R.string.preference_key_show_me_discovery),
				true);
		return pref_discovery_checked ? "1" : "0";
	}

	/**
	 * Writes all discovery settings in one editor and commits them with apply(), so the values
	 * reach the in-memory preferences at once and disk later. A missing "discovery" or
	 * "mutual_friend" field reads as 0 and stores false.
	 */
	public static void saveDiscoveryPreference(Context context,
			JSONObject dataObject) {
		String age_range = dataObject.optString("age_range");
		// For "20-40" the list is ["20", "40"] and the bounds become 20 and 40. If "age_range" is
		// absent, optString gives "", the list has one element and get(1) or parseInt throws
		// before apply() runs, so nothing is saved.
		List<String> age_range_list = Arrays.asList(age_range.split("-"));
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(
						context.getString(R.string.preference_key_show_me_discovery),
						dataObject.optInt("discovery") == 1)
				.putBoolean(
						context.getString(R.string.preference_key_invisible_mode),
						dataObject.optInt("mutual_friend") == 1)
				.putString(
						context.getString(R.string.preference_key_gender),
						dataObject.optString("show_gender"))
				.putInt(context.getString(R.string.preference_key_distance)
						+ PREF_KEY_RANGE_SUFFIX_MIN, 0)
				.putInt(context.getString(R.string.preference_key_distance)
						+ PREF_KEY_RANGE_SUFFIX_MAX,
						dataObject.optInt("distance"))
				.putInt(
						context.getString(R.string.preference_key_age)
								+ PREF_KEY_RANGE_SUFFIX_MIN,
						Integer.parseInt(age_range_list.get(0)))
				.putInt(
						context.getString(R.string.preference_key_age)
								+ PREF_KEY_RANGE_SUFFIX_MAX,
						Integer.parseInt(age_range_list.get(1))).apply();

	}
	
	/**
	 * Same as getDistance but for the group distance key, again returning only the upper bound
	 * with default "80".
	 */
	public static String getGroupDistance(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		int pref_distance_max = sp.getInt(
				context.getString(R.string.preference_key_distance_group)
						+ PREF_KEY_RANGE_SUFFIX_MAX,
				80);
		return Integer.toString(pref_distance_max);
	}
	
	/**
	 * Returns an empty string when no group location has been stored.
	 */
	public static String getGroupLocation(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		String pref_location_group = sp.getString(
				context.getString(R.string.preference_key_location_group),
				"");
		return pref_location_group;
	}
	
	/**
	 * Group version of getAge, with the same "18-55" defaults and dash format.
	 */
	public static String getGroupAge(Context context) {
		String pref_key_age = context.getString(R.string.preference_key_age_group);
		int pref_age_min = PreferenceManager.getDefaultSharedPreferences(
				context).getInt(
				pref_key_age + PREF_KEY_RANGE_SUFFIX_MIN,
				18);
		int pref_age_max = PreferenceManager.getDefaultSharedPreferences(
				context).getInt(
				pref_key_age + PREF_KEY_RANGE_SUFFIX_MAX,
				55);

		return pref_age_min + "-" + pref_age_max;
	}
	
	/**
	 * Encodes the selected group genders as a three-digit flag number: "0" adds 100, "1" adds 10
	 * and "2" adds 1. For the set {"0", "2"} the result is 101, returned as "101". Values other
	 * than these three are ignored, and an empty or absent set gives "0"; a Set cannot hold a
	 * duplicate, so no digit can exceed 1.
	 */
	public static String getGroupShowGender(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> gender_array = sharedPreferences.getStringSet(context.getString(R.string.preference_key_gender_group), new HashSet<String>());
		String[] selectedGenderArray = gender_array.toArray(new String[0]);
		int result = 0;
		for (String gender_number: selectedGenderArray){
			if ((gender_number).equals("0")){
				result += 100;
			}
			if ((gender_number).equals("1")){
				result += 10;
			}
			if ((gender_number).equals("2")){
				result += 1;
			}
		}
		return Integer.toString(result);
	}
	
	/**
	 * Notification flag for new matches; defaults to on, "1".
	 */
	public static String getAppNewMatch(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean pref_new_match_checked = sharedPreferences.getBoolean(
				context.getString(R.string.preference_key_new_match),
				true);
		return pref_new_match_checked ? "1" : "0";
	}

	public static String getAppMessage(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean pref_message_checked = sharedPreferences.getBoolean(
				context.getString(R.string.preference_key_message),
				true);
		return pref_message_checked ? "1" : "0";
	}

	public static String getAppSuperLike(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean pref_super_like_checked = sharedPreferences.getBoolean(
				context.getString(R.string.preference_key_super_like),
				true);
		return pref_super_like_checked ? "1" : "0";
	}

	public static String getAppInvitation(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean pref_invitation_checked = sharedPreferences.getBoolean(
				context.getString(R.string.preference_key_invitation),
				true);
		return pref_invitation_checked ? "1" : "0";
	}

	/**
	 * Unlike the other notification flags, preview defaults to off, so an unset key gives "0".
	 */
	public static String getShowPreview(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean pref_show_preview_checked = sharedPreferences.getBoolean(
				context.getString(R.string.preference_key_show_preview),
				false);
		return pref_show_preview_checked ? "1" : "0";
	}

	/**
	 * Stores each field as true only when its int value is exactly 1; absent or non-numeric fields
	 * read as 0 and store false. All five keys go through one editor and one apply().
	 */
	public static void saveAppSetting(Context mContext, JSONObject jsonObject) {
		PreferenceManager
				.getDefaultSharedPreferences(mContext)
				.edit()
				.putBoolean(
						mContext.getString(R.string.preference_key_message),
						jsonObject.optInt("message") == 1)
				.putBoolean(
						mContext.getString(R.string.preference_key_new_match),
						jsonObject.optInt("new_match") == 1)
				.putBoolean(
						mContext.getString(R.string.preference_key_super_like),
						jsonObject.optInt("super_like") == 1)
				.putBoolean(
						mContext.getString(R.string.preference_key_invitation),
						jsonObject.optInt("invitation") == 1)
				.putBoolean(
						mContext.getString(R.string.preference_key_show_preview),
						jsonObject.optInt("show_preview") == 1).apply();
	}

}
