/*
 * Runs the group variant of the discovery screen. It loads preference_discovery_group and restores
 * the distance and age sliders from the group getters in PreferenceUtil. Slider moves are saved as
 * min and max ints under the group key prefixes. On back it posts three settings to group/setting
 * and closes the activity after either outcome. There is no gender summary handling here.
 */
package com.mellania.app.fragment.preference;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import butterknife.ButterKnife;

import com.mellania.app.R;
import com.mellania.app.fragment.base.PreferenceFragment;
import com.mellania.app.util.PreferenceUtil;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.RangeSeekBar.RangeSeekBar;

import java.util.HashMap;

public class DiscoveryPreferenceGroupFragment extends PreferenceFragment
    implements HttpTaskListener, RangeSeekBar.OnRangeSeekBarChangeListener {

  private HttpClient mHttpClient;

  public static DiscoveryPreferenceGroupFragment newInstance() {
    return new DiscoveryPreferenceGroupFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preference_discovery_group);

    mHttpClient = new HttpClient(getActivity().getApplicationContext());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    RangeSeekBar rsb_distance = ButterKnife.findById(getActivity(), R.id.rangeSeekBar_distance);
    rsb_distance.setOnRangeSeekBarChangeListener(this);
    // Only the maximum is restored from the group distance, which must parse as an int.
    rsb_distance.setSelectedMaxValue(Integer.parseInt(PreferenceUtil.getGroupDistance(getActivity())));

    // Uses the same "min-max" format as the single-user screen, so "20-40" gives 20 and 40, and a
    // string without '-' throws.
    String age = PreferenceUtil.getGroupAge(getActivity());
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
  public void onBackPressed() {

    Context context = getActivity().getApplicationContext();

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("age_range", PreferenceUtil.getGroupAge(context));
    params.put("distance", PreferenceUtil.getGroupDistance(context));
    params.put("show_gender", PreferenceUtil.getGroupShowGender(context));

    // Only age, distance and gender are sent. The mutual-friend and discovery flags of the
    // single-user screen are not part of this request.
    mHttpClient.post(getString(R.string.server_url) + "group/setting", params, this);
  }

  @Override
  public void onHttpSuccess(String url, String responseText) throws Exception {

    getActivity().finish();
  }

  @Override
  public void onHttpFail(String url) {

    // Closes on failure as well as success, so back always leaves the screen.
    getActivity().finish();
  }

  @Override
  public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {

    // An unrecognised bar id leaves the prefix empty, so its ints land under the bare suffix keys.
    String key_prefix = "";

    if (bar.getId() == R.id.rangeSeekBar_distance) {

      key_prefix = getString(R.string.preference_key_distance_group);
    } else if (bar.getId() == R.id.rangeSeekBar_age) {

      key_prefix = getString(R.string.preference_key_age_group);
    }

    // Uses the same suffixes as the single-user screen but group prefixes, so the two screens
    // write separate keys.
    PreferenceManager.getDefaultSharedPreferences(getActivity())
        .edit()
        .putInt(key_prefix + PreferenceUtil.PREF_KEY_RANGE_SUFFIX_MIN, Integer.class.cast(minValue))
        .putInt(key_prefix + PreferenceUtil.PREF_KEY_RANGE_SUFFIX_MAX, Integer.class.cast(maxValue))
        .commit();
  }
}
