/*
 * Settings page of the home pager. It shows the user's name and avatar from a cached profile file,
 * MyProfile.json, lists the setting entries and routes each entry to its screen. The profile is
 * fetched when the view is created or when the cache is empty. onHttpSuccess writes the response
 * to the file, saves the discovery and app settings, refreshes the Instagram token and flags
 * blocked users. The fragment is itself the Picasso Target, so onBitmapLoaded fills the sharp and
 * blurred avatars and hides the loading overlay.
 */
package com.mellania.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mellania.app.R;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.LauncherActivity;
import com.mellania.app.activity.MyCreditActivity;
import com.mellania.app.activity.PreferenceActivity;
import com.mellania.app.activity.ProfileMeActivity;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.adapter.recyclerview.SettingsAdapter;
import com.mellania.app.adapter.viewpager.HomeAdapter;
import com.mellania.app.dialog.BlockedDialog;
import com.mellania.app.dialog.FeedBackDialog;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.model.Profile;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.ImageUtil;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.PreferenceUtil;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpTaskListener;

import org.json.JSONObject;

public class SettingsFragment extends SnapmatchFragment implements HttpTaskListener, Target, SettingsAdapter.OnSettingClickListener {
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SettingsAdapter adapter = new SettingsAdapter(getContext(), this);
        RecyclerView recyclerView = ButterKnife.findById(view, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Always asks for a fresh profile when the view is made. The isRunning guard in loadData
        // stops setUserVisibleHint from posting a second request alongside this one.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forcing the hint to true makes every resume re-run the cache check. It also lets
        // onHttpSuccess, which tests getUserVisibleHint, draw the picture.
        setUserVisibleHint(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager may mark the page visible before its view exists; onViewCreated and onResume
        // then do the work.
        if (isVisibleToUser && getView() != null) {
            // An empty cache means no profile has been saved yet, so it is fetched. Otherwise the
            // picture is drawn from the cached file with no request.
            if (FileUtil.readFileAsString(getContext(), "MyProfile.json").isEmpty())
                loadData();
            else
                showProfilePicture();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code equals the preference type passed to startPreferenceActivity, so only
        // TYPE_APP returning RESULT_OK restarts the app from LauncherActivity.
        if (requestCode == PreferenceActivity.TYPE_APP && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
            startActivity(new Intent(getActivity(), LauncherActivity.class));
        }
    }

    @OnClick(R.id.imageView_back)
    public void onBackClick() {
        ((HomeActivity) getActivity()).showPagerItem(HomeAdapter.ITEM_FLIP);
    }

    @OnClick(R.id.relativeLayout_profile)
    public void onProfileClick() {
        startActivity(new Intent(getContext(), ProfileMeActivity.class));
    }

    @OnClick({R.id.textView_exposure})
    public void onExposureClick() {
        Toast.makeText(getContext(), "exposure", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        // The file is written before anything reads it, because both the next line and
        // showProfilePicture parse the profile from the file rather than from the response.
        FileUtil.writeToFile(getContext(), response, "MyProfile.json");
        PreferenceUtil.saveDiscoveryPreference(getContext(), FileUtil.readFileAsJSONObject(getContext(), "MyProfile.json").optJSONObject("setting"));

        // When the page is hidden, drawing waits for setUserVisibleHint, which now finds a
        // non-empty cache and shows the picture.
        if (getUserVisibleHint())
            showProfilePicture();

        // The response must hold a "user" object; the lines below call methods on it directly.
        JSONObject jsonObject = JSONWrapper.newJSONObject(response).optJSONObject("user");
        PreferenceUtil.saveAppSetting(getContext(), jsonObject);
        // The isNull check is needed because org.json's optString turns a JSON null into the text
        // "null", and that text would then be stored as the token.
        UserProfile.setIgToken(getContext(), jsonObject.isNull("instagram_token") ? "" : jsonObject.optString("instagram_token"));

        // A missing "blocked" field reads as 0, so only an explicit 1 shows the dialog.
        if (jsonObject.optInt("blocked") == 1)
            BlockedDialog.newInstance().show(getFragmentManager(), "");
    }

    @Override
    public void onHttpFail(String requestUrl) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // The image loads asynchronously, so the view may be gone by the time the bitmap arrives.
        if (getView() == null || bitmap == null)
            return;

        ((ImageView) getView().findViewById(R.id.imageView_profile)).setImageBitmap(bitmap);
        ((ImageView) getView().findViewById(R.id.imageView_profile_blur)).setImageBitmap(ImageUtil.createBlurBitmap(getContext(), bitmap));
        // Hides the overlay that showProfilePicture made visible before the load started.
        ButterKnife.findById(getView(), R.id.frameLayout_loading).setVisibility(View.GONE);
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    @Override
    public void onSettingClick(int setting) {
        Intent sharingIntent;

        // setting is the row index reported by SettingsAdapter, and values outside 0 to 5 do
        // nothing.
        switch (setting) {
            case 0:
                startPreferenceActivity(PreferenceActivity.TYPE_DISCOVERY);
                break;
            case 1:
                startPreferenceActivity(PreferenceActivity.TYPE_APP);
                break;
            case 2:
                startActivity(new Intent(getContext(), MyCreditActivity.class));
                break;
            case 3:
                sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.fragment_settings_share_content));

                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;
            case 4:
                SnapmatchActivity.class.cast(getActivity()).startWebActivity(0, getString(R.string.server_base));
                break;
            case 5:
                FeedBackDialog.newInstance().show(getFragmentManager(), "");
                break;
        }
    }

    private void loadData() {
        // Skips posting while a request is still in flight, so overlapping callers share a single
        // profile request. The request carries no parameters.
        if (!mHttpClient.isRunning())
            mHttpClient.post(getString(R.string.server_url) + "profile", null, this);
    }

    private void showProfilePicture() {
        // The overlay stays up until onBitmapLoaded hides it.
        ButterKnife.findById(getView(), R.id.frameLayout_loading).setVisibility(View.VISIBLE);

        // Expects MyProfile.json to exist. Both callers reach this only after the file has been
        // found non-empty or has just been written.
        final Profile profile = new Profile(FileUtil.readFileAsJSONObject(getContext(), "MyProfile.json").optJSONObject("user"));

        ((TextView) getView().findViewById(R.id.textView_name)).setText(profile.getName());
        String url = profile.getAvatar();

        // With no avatar URL, the bundled placeholder image is loaded into the same Target, so the
        // blurred copy and the overlay follow the same path.
        if (url != null)
            Picasso.with(getContext()).load(url).into(this);
        else
            Picasso.with(getContext()).load(R.drawable.img_no_profilepic).into(this);
    }

    private void startPreferenceActivity(int type) {
        Intent intent = new Intent(getContext(), PreferenceActivity.class);
        intent.putExtra("EXTRAS_PREFERENCE_TYPE", type);
        // Using the type as the request code is what lets onActivityResult tell the two preference
        // screens apart.
        startActivityForResult(intent, type);
    }
}
