/*
 * Base fragment that ties shared services to the lifecycle. onCreate makes the HTTP client,
 * analytics tracker and Facebook callback manager. onViewCreated binds views with ButterKnife,
 * onDestroyView unbinds them, and onDestroy cancels the client. Game-request activity results go
 * through the callback manager to onSuccess, which posts the chosen recipients to the server's
 * group/invite endpoint. The loading-view helpers do nothing while the fragment has no view.
 */
package com.mellania.app.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.analytics.Tracker;
import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.R;
import com.mellania.app.activity.GroupInviteActivity;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.view.LoadingView;

import java.util.HashMap;

public class SnapmatchFragment extends Fragment implements FacebookCallback<GameRequestDialog.Result> {

    protected HttpClient mHttpClient;
    protected Tracker mTracker;

    private CallbackManager mCallbackManager;
    private Unbinder mUnbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the application context, not the activity itself.
        mHttpClient = new HttpClient(getActivity().getApplicationContext());
        mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        mCallbackManager = CallbackManager.Factory.create();
        // Game-request results passed to the manager in onActivityResult reach onSuccess.
        new GameRequestDialog(getActivity()).registerCallback(mCallbackManager, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mUnbinder is null if onViewCreated never ran. Unbinding clears the bound fields, and
        // they are bound again on the next onViewCreated.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHttpClient != null) {
            // Only mHttpClient is cancelled; the client created in onSuccess is separate and is
            // not cancelled here.
            mHttpClient.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK game-request results reach the callback manager, so a cancelled request
        // never arrives at onCancel through this path. Subclasses pass their unhandled results
        // here via super.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode() &&
                resultCode == Activity.RESULT_OK) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void showLoadingView() {
        View view = getView();
        if (view != null) {
            // The layout must contain a LoadingView with id loadingView, or the cast throws.
            LoadingView loadingView = LoadingView.class.cast(view.findViewById(R.id.loadingView));
            loadingView.show();
        }
    }

    protected void hideLoadingView() {
        View view = getView();
        if (view != null) {
            LoadingView loadingView = LoadingView.class.cast(view.findViewById(R.id.loadingView));
            loadingView.hide();
        }
    }

    protected void showGameRequestDialog() {
        // Opens GroupInviteActivity; no GameRequestDialog is shown from here.
        Intent intent = new Intent(getContext(), GroupInviteActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSuccess(GameRequestDialog.Result result) {
        // Turn "[id1, id2]" into "id1,id2"
        String users = result.getRequestRecipients().toString()
                .replaceAll("[\\[\\]]", "").replaceAll(" ", "");
        HashMap<String, String> data = new HashMap<>();
        data.put("users", users);
        // A fresh client, separate from mHttpClient; the post's response is not handled here.
        HttpClient httpClient = new HttpClient(getContext());
        httpClient.post(getString(R.string.server_url) + "group/invite", data);
    }

    /**
     * Cancelled and failed requests are ignored.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {

    }
}
