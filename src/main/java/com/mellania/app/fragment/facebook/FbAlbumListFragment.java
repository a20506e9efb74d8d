/*
 * Lists the current user's Facebook albums in a vertical list, fetched from the Graph API path
 * "/{fbId}/albums" using the id kept by UserProfile. A loading overlay covers the list until the
 * response is handled. The request is cancelled in onDestroy. Tapping an album swaps this
 * fragment, inside the container frameLayout, for an FbAlbumGalleryFragment built with that
 * album's id.
 */
package com.mellania.app.fragment.facebook;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.mellania.app.R;
import com.mellania.app.adapter.recyclerview.FbAlbumListAdapter;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.util.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.solovyev.android.views.llm.DividerItemDecoration;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class FbAlbumListFragment extends SnapmatchFragment implements GraphRequest.Callback,
        FbAlbumListAdapter.OnAlbumClickListener {

    private FbAlbumListAdapter mFbAlbumListAdapter;
    /**
     * Set in onViewCreated so onDestroy can cancel the album request.
     */
    private GraphRequestAsyncTask mGraphRequestTask;

    public static FbAlbumListFragment newInstance() {
        return new FbAlbumListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fb_photo_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passing this as the album click listener routes taps to onAlbumClick.
        mFbAlbumListAdapter = new FbAlbumListAdapter(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // This LinearLayoutManager and DividerItemDecoration come from the org.solovyev llm
        // library, not from the support library.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), null));
        recyclerView.setAdapter(mFbAlbumListAdapter);

        view.findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);
        // The path is built from the user's stored Facebook id, e.g. "/42/albums" for id "42".
        mGraphRequestTask = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + UserProfile.getFbId(getContext()) + "/albums",
                null, HttpMethod.GET, this).executeAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mGraphRequestTask.cancel(true);
    }

    @Override
    public void onCompleted(GraphResponse response) {
        try {
            getView().findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);
            // As in the gallery screen, the raw body is parsed and its "data" array goes to the
            // adapter; any exception ends the handler silently after the overlay is hidden.
            JSONObject jsonObject = new JSONObject(response.getRawResponse());
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            mFbAlbumListAdapter.addData(jsonArray);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAlbumClick(String id) {
        // The transaction is not added to the back stack, so pressing back does not pop back to
        // this album list.
        getFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, FbAlbumGalleryFragment.newInstance(id))
                .commit();
    }
}
