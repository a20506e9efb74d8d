/*
 * Shows the player's history list from the server in a two-column staggered grid and reacts to the
 * adapter's row actions. Every successful like or delete post triggers a fresh history request,
 * and only the history response redraws the list, so onHttpSuccess tells the requests apart by URL
 * suffix. Watch actions open an image or video viewer, and player taps open that player's profile.
 */
package com.mellania.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.adapter.recyclerview.MySnapmatchAdapter;
import com.mellania.app.model.Camera;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySnapmatchActivity extends SnapmatchActivity
        implements HttpTaskListener, MySnapmatchAdapter.OnMySnapmatchClickListener {

    /**
     * Both paths are matched only by suffix in onHttpSuccess, so changing one needs a matching
     * change there.
     */
    private static final String CMD_HISTORY = "player/super_like_history";
    private static final String CMD_DELETE = "player/delete_snapmatch";

    private MySnapmatchAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_snapmatch);

        mAdapter = new MySnapmatchAdapter();
        mAdapter.setOnMyDeersClickListener(this);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        RecyclerView recyclerView = ButterKnife.findById(this, R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // Starts the first history load; the progress layout stays up until it succeeds.
        mHttpClient.post(getString(R.string.server_url) + CMD_HISTORY, null, this);
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        // Suffix test, e.g. ".../player/42/like" ends with "like" and reloads, while
        // ".../player/super_like_history" ends with "history" and is rendered, so the reload does
        // not loop.
        if (requestUrl.endsWith(CMD_DELETE) || requestUrl.endsWith("like")) {
            mHttpClient.post(getString(R.string.server_url) + CMD_HISTORY, null, this);
        }
        else {
            // Hidden on the first history response and never shown again; a failed first load
            // leaves it visible because onHttpFail does nothing.
            findViewById(R.id.linearLayout_progress).setVisibility(View.GONE);

            JSONArray jsonArray = JSONWrapper.newJSONObject(response).optJSONArray("deers");
            // A missing or empty "deers" array both count as empty.
            if (jsonArray == null || jsonArray.length() == 0) {
                findViewById(R.id.linearLayout_empty).setVisibility(View.VISIBLE);
                findViewById(R.id.linearLayout_content).setVisibility(View.GONE);
                // after the last one is deleted, its tile must not stay on screen
                mAdapter.clear();
            }
            else {
                findViewById(R.id.linearLayout_content).setVisibility(View.VISIBLE);
                // Cleared first so the grid shows only this response's rows.
                mAdapter.clear();
                mAdapter.setData(jsonArray);
            }
        }
    }

    @Override
    public void onHttpFail(String requestUrl) {

    }

    @Override
    public void onPlayerClick(String userId) {
        Intent intent = new Intent(getApplicationContext(), ProfileDeerActivity.class);
        intent.putExtra("EXTRAS_USER_ID", userId);
        startActivity(intent);
    }

    @Override
    public void onWatchClick(int type, JSONObject jsonObject) {
        Intent intent = null;
        Camera camera = new Camera(jsonObject);
        // Type 0 opens the image viewer with the camera's second value, and type 1 opens the video
        // player; any other type opens nothing.
        if (type == 0) {
            intent = new Intent(getApplicationContext(), ImageViewActivity.class);
            intent.putExtra("EXTRAS_IS_SNAP", true);
            intent.putExtra("EXTRAS_URL", camera.getImageUrl());
            intent.putExtra("EXTRAS_SECOND", camera.getSecond());
            intent.putExtra("EXTRAS_ID", camera.getId());
        }
        else if (type == 1) {
            intent = new Intent(getApplicationContext(), VideoActivity.class);
            intent.putExtra("EXTRAS_IS_SNAP", true);
            intent.putExtra("EXTRAS_URL", camera.getVideoUrl());
            intent.putExtra("EXTRAS_ID", camera.getId());
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onMatchClick(String userId) {
        // Uses its own HttpClient but this activity as listener, so a successful like still lands
        // in onHttpSuccess and reloads the history.
        HttpClient httpClient = new HttpClient(getApplicationContext());
        httpClient.post(getString(R.string.server_url) + "player/" + userId + "/like", null, this);
    }

    @Override
    public void onDeleteClick(String userId) {
        HashMap<String, String> params = new HashMap<>();
        // The server receives the user id under the "id" key.
        params.put("id", userId);
        mHttpClient.post(getString(R.string.server_url) + CMD_DELETE, params, this);
    }

    @OnClick(R.id.textView_done)
    public void onDoneClick(View view) {
        finish();
    }
}
