/*
 * Runs the discovery settings screen for a single user. It loads preference_discovery and shows
 * the chosen gender's label as the list summary. It binds the distance and age RangeSeekBars to
 * the stored values and saves every slider move as min and max ints in the default shared
 * preferences. On back it posts five settings to profile/setting and closes the activity whether
 * the post succeeds or fails. The HTTP client lives from onCreate to onDestroy.
 */
package com.mellania.app.fragment.preference;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;

import butterknife.ButterKnife;

import com.mellania.app.R;
import com.mellania.app.fragment.base.PreferenceFragment;
import com.mellania.app.util.PreferenceUtil;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.RangeSeekBar.RangeSeekBar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DiscoveryPreferenceFragment extends PreferenceFragment
    implements HttpTaskListener, RangeSeekBar.OnRangeSeekBarChangeListener, Preference.OnPreferenceChangeListener {

  private HttpClient mHttpClient;

  public static DiscoveryPreferenceFragment newInstance() {
    return new DiscoveryPreferenceFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preference_discovery);

    ListPreference preference = (ListPreference) findPreference(getString(R.string.preference_key_gender));
    // Calling the change handler directly sets the summary for the stored value on first display.
    // Later changes arrive through the listener registered next.
    onPreferenceChange(preference, preference.getValue());
    preference.setOnPreferenceChangeListener(this);

    mHttpClient = new HttpClient(getActivity().getApplicationContext());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    // The bars are looked up in the activity's view tree, not in the given view, so they must
    // already be attached there.
    RangeSeekBar rsb_distance = ButterKnife.findById(getActivity(), R.id.rangeSeekBar_distance);
    rsb_distance.setOnRangeSeekBarChangeListener(this);
    // Only the distance maximum is restored, so the minimum keeps the bar's own default. A stored
    // value that is not an integer throws NumberFormatException.
    rsb_distance.setSelectedMaxValue(Integer.parseInt(PreferenceUtil.getDistance(getActivity())));

    // The age is stored as "min-max", so "18-35" yields 18 and 35. A value without '-' makes index
    // [1] throw ArrayIndexOutOfBoundsException.
    String age = PreferenceUtil.getAge(getActivity());
    int minAge = Integer.parseInt(age.split("-")[0]);
    int maxAge = Integer.parseInt(age.split("-")[1]);

    RangeSeekBar rsb_age = ButterKnife.findById(getActivity(), R.id.rangeSeekBar_age);
    rsb_age.setOnRangeSeekBarChangeListener(this);
    rsb_age.setSelectedMinValue(minAge);
    rsb_age.setSelectedMaxValue(maxAge);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (mHttpClient != null) {
      mHttpClient.cancel();
    }
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {

    if (preference.getKey().equals(getString(R.string.preference_key_gender))) {

      List<String> listValues = Arrays.asList(getResources().getStringArray(
          R.array.preference_discovery_show_entry_values));
      // The entry values and entries arrays are treated as parallel, so a value's position also
      // picks its label. An unknown value gives -1, and get then throws.
      int position = listValues.indexOf(newValue.toString());

      List<String> listEntries = Arrays.asList(getResources().getStringArray(
          R.array.preference_discovery_show_entries));
      preference.setSummary(listEntries.get(position));
    }

    // Returning true lets the preference keep the new value for every key, not just the gender
    // key.
    return true;
  }

  @Override
  public void onBackPressed() {

    Context context = getActivity().getApplicationContext();

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("mutual_friend", PreferenceUtil.getMutualFriend(context));
    params.put("age_range", PreferenceUtil.getAge(context));
    params.put("distance", PreferenceUtil.getDistance(context));
    params.put("show_gender", PreferenceUtil.getShowGender(context));
    params.put("discovery", PreferenceUtil.getDiscovery(context));

    mHttpClient.post(getString(R.string.server_url) + "profile/setting", params, this);
  }

  @Override
  public void onHttpSuccess(String url, String responseText) throws Exception {

    // Success and failure both close the screen, so back never leaves the user stuck. The slider
    // values were already committed locally either way.
    getActivity().finish();
  }

  @Override
  public void onHttpFail(String url) {

    getActivity().finish();
  }

  @Override
  public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {

    // A bar with any other id keeps the empty prefix, so its values are stored under the bare
    // suffix keys.
    String key_prefix = "";

    if (bar.getId() == R.id.rangeSeekBar_distance) {

      key_prefix = getString(R.string.preference_key_distance);
    } else if (bar.getId() == R.id.rangeSeekBar_age) {

      key_prefix = getString(R.string.preference_key_age);
    }

    // The values must be Integer or the casts throw. commit() writes synchronously before
    // returning.
    PreferenceManager.getDefaultSharedPreferences(getActivity())
        .edit()
        .putInt(key_prefix + PreferenceUtil.PREF_KEY_RANGE_SUFFIX_MIN, Integer.class.cast(minValue))
        .putInt(key_prefix + PreferenceUtil.PREF_KEY_RANGE_SUFFIX_MAX, Integer.class.cast(maxValue))
        .commit();
  }
}
