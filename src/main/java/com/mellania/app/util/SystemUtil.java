/*
 * Groups unrelated static helpers: small flags and a notification count kept in the default
 * SharedPreferences, a pager dot indicator, time formatting and expiry math on second-based
 * timestamps, an MD5 hex digest, soft-keyboard control, a random number and reflective field
 * access. The methods share no state apart from the preference keys, and none must be called in
 * any set order. The expiry helpers all measure against the current clock in seconds, with a
 * 48-hour span for the percentage and a 24-hour span for the color.
 */
package com.mellania.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mellania.app.R;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class SystemUtil {

	/**
	 * Key for the home-running flag written by setHomeIsRunning and read by getHomeIsRunning; both
	 * must use this same key.
	 */
	private static final String PREF_SYS_HOME_IS_RUNNING = "PREF_SYS_HOME_IS_RUNNING";
	private static final String PREF_NOTIFICATION_COUNT = "PREF_NOTIFICATION_COUNT";

	public static final boolean isDebug = false;

	public static void setHomeIsRunning(Context mContext,
			boolean isHomeIsRunning) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		sp.edit().putBoolean(PREF_SYS_HOME_IS_RUNNING, isHomeIsRunning).apply();
	}

	public static boolean getHomeIsRunning(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return sp.getBoolean(PREF_SYS_HOME_IS_RUNNING, false);
	}

	/**
	 * Builds one dot per page, coloring the dot at current_page with the theme color and every
	 * other dot with pager_dot_normal. A count of 0 gives an empty builder, and a current_page
	 * outside 0..pager_dot_number-1 leaves every dot in the normal color.
	 */
	public static SpannableStringBuilder generateViewPagerIndicator(
			Context mContext, int pager_dot_number, int current_page) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String ball_char = mContext.getString(R.string.pager_dot);
		SpannableString current_page_ball = new SpannableString(ball_char);
		int ball_char_len = current_page_ball.length();
		for (int i = 0; i < pager_dot_number; i++) {
			if (i == current_page) {
				current_page_ball.setSpan(new ForegroundColorSpan(ContextCompat
						.getColor(mContext, R.color.theme)), 0, ball_char_len,
						0);
			} else {
				current_page_ball.setSpan(new ForegroundColorSpan(
						ContextCompat.getColor(mContext,
								R.color.pager_dot_normal)), 0, ball_char_len, 0);
			}
			ssb.append(current_page_ball);
		}
		return ssb;
	}

	/**
	 * The timestamp is in seconds and is scaled to milliseconds; SimpleDateFormat uses the default
	 * locale and time zone, and an invalid pattern makes it throw IllegalArgumentException.
	 */
	public static String formatDate(long timestamp, String formatString) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		return sdf.format(c.getTime());
	}

	/**
	 * epochSeconds is multiplied by 1000. The last 60 seconds read as "just now".
	 * Older and future times go to DateUtils with minute resolution.
	 */
	public static CharSequence getRelativeTimeDisplayString(Context mContext,
			long epochSeconds) {
		// Copies the system configuration, sets its locale to English and applies it to the shared
		// system Resources object; the change stays in place after this method returns.
		Configuration configuration = new Configuration(Resources.getSystem()
				.getConfiguration());
		configuration.locale = Locale.ENGLISH;
		Resources.getSystem().updateConfiguration(configuration, null);
		long now = System.currentTimeMillis();
		long diffMillis = now - epochSeconds * 1000;

		// Times in the future give a negative difference and skip this branch.
		if (0 <= diffMillis && diffMillis <= DateUtils.MINUTE_IN_MILLIS) {
			return mContext.getResources().getString(
					R.string.activity_chat_room_just_now);
		} else {
			return DateUtils.getRelativeTimeSpanString(epochSeconds * 1000,
					now, DateUtils.MINUTE_IN_MILLIS,
					DateUtils.FORMAT_ABBREV_RELATIVE);
		}
	}

	/**
	 * Returns the digest as lowercase hex, two characters per byte, 32 in all; getBytes uses the
	 * platform default charset. If MD5 is unavailable the exception is printed and "" is returned.
	 */
	public static String md5(String string) {
		String result = "";
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(string.getBytes());
			byte[] digest = m.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte aDigest : digest) {
				// Masking with 0xFF turns a negative byte into 0..255: byte -5 becomes 251, "fb";
				// byte 10 gives "a", padded by the loop to "0a".
				String h = Integer.toHexString(0xFF & aDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			result = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(view.getWindowToken(),
				InputMethodManager.SHOW_IMPLICIT);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Both bounds are inclusive: for min 3 and max 5, nextInt(3) yields 0..2 and adding 3 gives
	 * 3..5. When max is below min the bound is zero or negative and nextInt throws
	 * IllegalArgumentException.
	 */
	public static int genRandomNum(int min, int max) {
		return new Random().nextInt((max - min) + 1) + min;
	}

	// Timestamps are in seconds; 172800 seconds is 48 hours.
	public static boolean timestampWithin48Hours(long timeStamp) {
		long currentDate = System.currentTimeMillis() / 1000;
		// A timestamp in the future gives a negative difference and also counts as within.
		return currentDate - timeStamp <= 172800L;
	}

	/**
	 * Share of the 48-hour span already elapsed, rounded up: created 86400 seconds ago gives 50,
	 * one second ago gives 1. Past 48 hours the value exceeds 100, and a future time gives zero or
	 * less.
	 */
	public static int calExpirePercent(long createTime) {
		long currentDate = System.currentTimeMillis() / 1000;
		float r = ((float) (currentDate - createTime) / 172800L) * 100f;
		return (int) Math.ceil(r);
	}

	public static int getExpireIndicatorColor(Context mContext, long createTime) {
		long currentTime = System.currentTimeMillis() / 1000;
		// Uses the theme color during the first 24 hours (86400 seconds) and the notification
		// button color after that.
		boolean isFirstDay = currentTime - createTime <= 86400L;
		return (isFirstDay ? ContextCompat.getColor(mContext, R.color.theme)
				: ContextCompat.getColor(mContext,
						R.color.button_background_notification));
	}

	public static boolean isLocationEnabled(Context mContext) {
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// Checks only the GPS provider, so network-based location alone reports false.
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Both count methods lock on SystemUtil.class, so a get and a set never overlap; a
	 * read-then-write sequence by a caller is still two separate locked calls.
	 */
	public synchronized static void setNotificationCount(Context mContext,
			int count) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		sp.edit().putInt(PREF_NOTIFICATION_COUNT, count).apply();
	}

	public synchronized static int getNotificationCount(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return sp.getInt(PREF_NOTIFICATION_COUNT, 0);
	}

	/**
	 * getDeclaredField finds only fields declared on class2use itself, not inherited ones. Any
	 * failure, such as a missing field, is printed and gives null; the unchecked cast to T means a
	 * wrong type fails with ClassCastException where the caller assigns the result.
	 */
	public static <T> T findPrivateField(Class class2use, Object object,
			String fieldName) {

		try {
			Field f = class2use.getDeclaredField(fieldName);
			f.setAccessible(true);
			return (T) f.get(object);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks the field up the same way as findPrivateField; a missing field or a value of the wrong
	 * type is printed and the object is left unchanged.
	 */
	public static void updatePrivateField(Class class2use, Object object,
			String privateFieldName, Object newValue) {
		try {

			Field f = class2use.getDeclaredField(privateFieldName);

			f.setAccessible(true);

			f.set(object, newValue);

		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

}
