/*
 * Shows the photos of one Facebook album in a three-column grid, fetched from the Graph API path
 * "/{id}/photos" with the album id stored in the fragment's arguments by newInstance. Tapping a
 * photo posts its link to the app server's profile/add_photo endpoint. On success the returned
 * photo id and image url go into the hosting activity's intent as an OK result, and the activity
 * goes back. A loading overlay covers the grid while either request runs. It is hidden when the
 * Graph response is handled or the server post fails.
 */
package com.mellania.app.fragment.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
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
import com.mellania.app.adapter.recyclerview.FbAlbumGalleryAdapter;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.GridDividerItemDecoration;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FbAlbumGalleryFragment extends SnapmatchFragment implements GraphRequest.Callback,
        FbAlbumGalleryAdapter.OnFbPhotoClickListener,
        HttpTaskListener {

    private FbAlbumGalleryAdapter mFbAlbumGalleryAdapter;
    /**
     * Set in onViewCreated and cancelled in onDestroy, which ties the Graph request's lifetime to
     * the fragment's.
     */
    private GraphRequestAsyncTask mGraphRequestTask;

    /**
     * Argument key under which newInstance stores the album id; onViewCreated reads it back to
     * build the Graph path.
     */
    private static final String BUNDLE_ID = "BUNDLE_ID";

    /**
     * The id goes through setArguments rather than a field so it is restored when Android
     * recreates the fragment.
     */
    public static FbAlbumGalleryFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_ID, id);
        FbAlbumGalleryFragment fbAlbumGalleryFragment = new FbAlbumGalleryFragment();
        fbAlbumGalleryFragment.setArguments(bundle);
        return fbAlbumGalleryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fb_photo_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets this fragment as its photo click listener, so taps on grid cells arrive
        // in onFbPhotoClick.
        mFbAlbumGalleryAdapter = new FbAlbumGalleryAdapter(this);

        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider_profile_me_edit_avatar);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The same drawable serves as horizontal and vertical divider, and the span count of 3
        // must match the GridLayoutManager's 3 columns below.
        recyclerView.addItemDecoration(new GridDividerItemDecoration(divider, divider, 3));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(mFbAlbumGalleryAdapter);

        // The overlay stays up until onCompleted hides it.
        view.findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);
        // With an album id of "123" the path becomes "/123/photos", requested with no extra
        // parameters; the response is delivered to onCompleted.
        mGraphRequestTask = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + getArguments().getString(BUNDLE_ID) + "/photos",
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
            // The raw response body is parsed here rather than the SDK's parsed object. Its "data"
            // array is handed to the adapter. Any exception in these steps ends the handler
            // silently and leaves the grid as it was.
            JSONObject jsonObject = new JSONObject(response.getRawResponse());
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            mFbAlbumGalleryAdapter.addData(jsonArray);
        } catch (Exception e) {
        }
    }

    @Override
    public void onFbPhotoClick(String link) {
        // The overlay is shown before posting; only onHttpFail hides it again, since success
        // leaves the screen.
        getView().findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("link", link);
        // mHttpClient comes from the base fragment; the URL is the server_url string resource plus
        // "profile/add_photo", with the single parameter "link".
        mHttpClient.post(getString(R.string.server_url) + "profile/add_photo", params, this);
    }

    @Override
    public void onHttpSuccess(String requestUrl, String res) throws Exception {
        // Expects a body shaped like {"photo": {"id": ..., "image": {"url": ...}}}; because the
        // method declares throws Exception, a failure here propagates to the caller instead of
        // being caught.
        JSONObject jsonObject = new JSONObject(res).optJSONObject("photo");
        String id = jsonObject.optString("id");
        String imageLink = jsonObject.optJSONObject("image").optString("url");
        // The activity's own launching intent is reused as the result intent, so any extras it
        // already carried are returned along with the two added here.
        Intent intent = getActivity().getIntent();
        intent.putExtra("EXTRAS_PHOTO_ID", id);
        intent.putExtra("EXTRAS_PHOTO_URL", imageLink);
        getActivity().setResult(Activity.RESULT_OK, intent);
        // Going back after setResult closes the picker with the result already set.
        getActivity().onBackPressed();
    }

    @Override
    public void onHttpFail(String requestUrl) {
        // Only the overlay is hidden, so the user stays on the grid and can tap another photo.
        getView().findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);
    }
}
