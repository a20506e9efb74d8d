/*
 * Runs the app settings screen: it loads the preference_app entries and routes clicks on privacy,
 * terms and logout to one handler. On back it posts the five notification settings from
 * PreferenceUtil to profile/app_setting. Logout asks for confirmation first, then posts to logout.
 * Both requests report to the same onHttpSuccess, which tells them apart by URL. Only a successful
 * response closes the screen.
 */
package com.mellania.app.fragment.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;

import com.facebook.login.LoginManager;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.dialog.ConfirmDialog;
import com.mellania.app.fragment.base.PreferenceFragment;
import com.mellania.app.util.PreferenceUtil;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.HashMap;

public class AppPreferenceFragment extends PreferenceFragment
    implements Preference.OnPreferenceClickListener, HttpTaskListener {

  /**
   * Created in onCreate and shared by the settings post and the logout post, so it must exist
   * before either onBackPressed or a logout confirmation runs.
   */
  private HttpClient mHttpClient;

  public static AppPreferenceFragment newInstance() {
    return new AppPreferenceFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preference_app);

    // These three keys are the only ones onPreferenceClick matches, so other entries get no click
    // handling from this fragment.
    findPreference(getString(R.string.preference_key_privacy)).setOnPreferenceClickListener(this);
    findPreference(getString(R.string.preference_key_tos)).setOnPreferenceClickListener(this);
    findPreference(getString(R.string.preference_key_logout)).setOnPreferenceClickListener(this);

    mHttpClient = new HttpClient(getActivity().getApplicationContext());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (mHttpClient != null) {
      mHttpClient.cancel();
    }
  }

  @Override
  public void onBackPressed() {

    // All five values are sent as strings read at press time. Because onHttpFail does nothing, a
    // failed post leaves the screen open and the user can press back again to resend.
    Context context = getActivity().getApplicationContext();

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("new_match", PreferenceUtil.getAppNewMatch(context));
    params.put("message", PreferenceUtil.getAppMessage(context));
    params.put("super_like", PreferenceUtil.getAppSuperLike(context));
    params.put("invitation", PreferenceUtil.getAppInvitation(context));
    params.put("show_preview", PreferenceUtil.getShowPreview(context));

    mHttpClient.post(getString(R.string.server_url) + "profile/app_setting", params, this);
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {

    // Stays false for any key other than the three matched below, so the framework's default click
    // handling still applies to those preferences.
    boolean isHandled = false;

    if (preference.getKey().equals(getString(R.string.preference_key_logout))) {

      isHandled = true;

      ConfirmDialog confirmDialog = ConfirmDialog.newInstance(R.string.dialog_confirm_logout);
      confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

        @Override
        public void onConfirm() {

          // No parameters are sent. The reply is handled in onHttpSuccess, which recognises it by
          // the URL ending in "logout".
          mHttpClient.post(getString(R.string.server_url) + "logout", null,
              AppPreferenceFragment.this);
        }

        @Override
        public void onCancel() {
          // Nothing to do here
        }
      });

      // The host activity must be a SnapmatchActivity, or the cast throws ClassCastException. The
      // same holds for the two web-page branches below.
      confirmDialog.show(
          SnapmatchActivity.class.cast(getActivity()).getSupportFragmentManager(),
          "");
    } else if (preference.getKey().equals(getString(R.string.preference_key_privacy))) {

      isHandled = true;

      SnapmatchActivity.class.cast(getActivity()).startWebActivity(
          R.string.preference_title_privacy,
          getString(R.string.server_base) + "privacy.html");
    } else if (preference.getKey().equals(getString(R.string.preference_key_tos))) {

      isHandled = true;

      SnapmatchActivity.class.cast(getActivity()).startWebActivity(
          R.string.preference_title_tos,
          getString(R.string.server_base) + "tc.html");
    }

    return isHandled;
  }

  @Override
  public void onHttpSuccess(String url, String responseText) throws Exception {

    // The profile/app_setting URL does not end in "logout", so a settings save skips this block
    // and only reaches finish().
    if (url.endsWith("logout")) {

      LoginManager.getInstance().logOut();

      // Overwrites the stored session after the login SDK has logged out.
      UserProfile.setSession(getActivity(), "");

      getActivity().setResult(Activity.RESULT_OK);
    }

    // Runs for both requests. A settings save simply closes the screen, while a logout closes it
    // with RESULT_OK already set.
    getActivity().finish();
  }

  @Override
  public void onHttpFail(String url) {
    // do nothing here
  }
}
