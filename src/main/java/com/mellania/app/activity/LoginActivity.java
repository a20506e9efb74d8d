/*
 * Signs the user in with Facebook, then records their location before opening HomeActivity. The
 * chain runs: login result, permission check, Graph friends request, token POST to login/facebook,
 * session stored, location updates, first geocoded address POSTed to profile/location, then
 * optional GCM registration and the move home. A receiver for provider changes swaps the login
 * controls for a no-location frame while location is off. A failed server request logs out of
 * Facebook and hides the loading view.
 */
package com.mellania.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.adapter.viewpager.LoginAdapter;
import com.mellania.app.broadcastReceiver.GPSStatusBroadcastReceiver;
import com.mellania.app.fragment.NoLocationFragment;
import com.mellania.app.service.gcm.GCMRegistrationService;
import com.mellania.app.util.SystemUtil;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends SnapmatchActivity implements FacebookCallback<LoginResult>, HttpTaskListener,
		GPSStatusBroadcastReceiver.OnLocationStatusChangeListener, GraphRequest.Callback {

	/**
	 * All eight read permissions are requested on every attempt, and onSuccess insists on every
	 * one of them being granted.
	 */
	private final List<String> permissionsList = Arrays.asList("public_profile", "email", "user_friends",
			"user_birthday", "user_work_history", "user_education_history", "user_photos", "user_likes");

	/**
	 * Kept only so onDestroy can cancel a friends request still in flight.
	 */
	private GraphRequestAsyncTask mGraphRequestAsyncTask;
	private GPSStatusBroadcastReceiver mReceiver;
	private CallbackManager mCallbackManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mReceiver = new GPSStatusBroadcastReceiver(this);
		// Unregistered in onDestroy. While registered, it lets the layout follow location being
		// switched on or off.
		registerReceiver(mReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
		AnalyticsTrackers.sendScreenView("Home - Login");

		ViewPager viewPager = ButterKnife.findById(this, R.id.viewPager);
		LoginAdapter adapter = new LoginAdapter();
		viewPager.setAdapter(adapter);

		mCallbackManager = CallbackManager.Factory.create();
		LoginButton authButton = ButterKnife.findById(this, R.id.loginButton);
		authButton.setReadPermissions(permissionsList);
		authButton.registerCallback(mCallbackManager, this);

		// With location off at start, the controls are hidden and the no-location fragment is
		// committed at once into the frame.
		if (!SystemUtil.isLocationEnabled(getApplicationContext())) {
			findViewById(R.id.linearLayout).setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frameLayout, NoLocationFragment.newInstance(NoLocationFragment.TYPE_LAUNCHER))
					.commitNowAllowingStateLoss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		stopLocationUpdate();
		if (mGraphRequestAsyncTask != null) {
			mGraphRequestAsyncTask.cancel(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for the Facebook login request code reaches the callback manager, after
		// the loading view is shown. Other results stop here.
		if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
			if (resultCode == Activity.RESULT_OK) {
				showLoadingView();
				mCallbackManager.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		Set<String> grantedPermissions = loginResult.getRecentlyGrantedPermissions();
		// E.g. if user_photos is declined, the set lacks it, so the loading view is hidden and all
		// eight are asked for again through a fresh callback manager.
		if (!grantedPermissions.containsAll(permissionsList)) {
			hideLoadingView();
			mCallbackManager = CallbackManager.Factory.create();
			LoginManager loginManager = LoginManager.getInstance();
			loginManager.registerCallback(mCallbackManager, this);
			loginManager.logInWithReadPermissions(this, permissionsList);
		} else {
			checkFriendsCount();
		}
	}

	@Override
	public void onCancel() {
		LoginManager.getInstance().logOut();
		hideLoadingView();
	}

	@Override
	public void onError(FacebookException error) {
		//no-op
	}

	@Override
	public void onCompleted(GraphResponse response) {
		// The friends response is not read. Any completion moves on to the server login.
		performLogin();
	}

	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		stopLocationUpdate();
	}

	@Override
	public void onGeocoderResult(List<Address> addresses) {
		// Only the first address is used, and a missing country, street or city is sent as the
		// text "null". The post is skipped while the client is busy.
		if (addresses != null && addresses.size() > 0) {
			Address address = addresses.get(0);
			HashMap<String, String> params = new HashMap<>();
			params.put("lat", Double.toString(address.getLatitude()));
			params.put("long", Double.toString(address.getLongitude()));
			params.put("country", address.getCountryName() == null ? "null" : address.getCountryName());
			params.put("address", address.getThoroughfare() == null ? "null" : address.getThoroughfare());
			params.put("city", address.getLocality() == null ? "null" : address.getLocality());

			if (!mHttpClient.isRunning()) {
				mHttpClient.post(getString(R.string.server_url) + "profile/location", params, this);
			}
		}
	}

	@Override
	public void onLocationStatusChange() {
		boolean enabled = SystemUtil.isLocationEnabled(getApplicationContext());
		// The two views are always opposite: the login controls show when location is on, and the
		// no-location frame shows when it is off.
		findViewById(R.id.linearLayout).setVisibility(enabled ? View.VISIBLE : View.GONE);
		findViewById(R.id.frameLayout).setVisibility(!enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onHttpSuccess(String url, String response) throws Exception {
		if (url.endsWith("login/facebook")) {
			JSONObject jsonObject = new JSONObject(response);
			// Stores the server token, the Facebook user id and the server user id, then starts
			// location updates.
			UserProfile.setSession(getApplicationContext(), jsonObject.optString("token"));
			UserProfile.setFbId(getApplicationContext(), AccessToken.getCurrentAccessToken().getUserId());
			UserProfile.setUserId(getApplicationContext(), jsonObject.optString("user"));

			startLocationUpdate(0);
		} else if (url.endsWith("profile/location")) {
			// GCM registration starts only when no token is stored. The screen then finishes after
			// opening HomeActivity.
			if (UserProfile.getGCM(getApplicationContext()).isEmpty()) {
				Intent intent = new Intent(getApplicationContext(), GCMRegistrationService.class);
				startService(intent);
			}
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
	}

	@Override
	public void onHttpFail(String url) {
		// Any failed request, login or location, initialises the Facebook SDK, logs out and hides
		// the loading view.
		FacebookSdk.sdkInitialize(getApplicationContext());
		LoginManager.getInstance().logOut();
		hideLoadingView();
	}

	@OnClick(R.id.textView_tos)
	public void onTosClick() {
		startWebActivity(R.string.preference_title_tos, getString(R.string.server_base) + "tc.html");
	}

	@OnClick(R.id.textView_privacy)
	public void onPrivacyClick() {
		startWebActivity(R.string.preference_title_privacy, getString(R.string.server_base) + "privacy.html");
	}

	@OnPageChange(R.id.viewPager)
	public void onPageSelected(int position) {
		// Highlights the indicator whose index equals the page and clears the rest, then recycles
		// the TypedArray.
		TypedArray viewArray = getResources().obtainTypedArray(R.array.login_pager_indicator);
		for (int i = 0; i < viewArray.length(); i++) {
			ImageView view = ButterKnife.findById(this, viewArray.getResourceId(i, 0));
			view.setImageResource(i == position ? R.color.theme : android.R.color.transparent);
		}
		viewArray.recycle();
	}

	private void checkFriendsCount() {
		// This activity is the callback, so onCompleted follows.
		mGraphRequestAsyncTask = new GraphRequest(AccessToken.getCurrentAccessToken(),
				"/" + AccessToken.getCurrentAccessToken().getUserId() + "/friends", null, HttpMethod.GET, this)
				.executeAsync();
	}

	private void performLogin() {
		String token = AccessToken.getCurrentAccessToken().getToken();
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", token);
		// The reply arrives at onHttpSuccess or onHttpFail.
		mHttpClient.post(getString(R.string.server_url) + "login/facebook", params, this);
	}

}
