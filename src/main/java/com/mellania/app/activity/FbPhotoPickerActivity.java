/*
 * Hosts a Facebook photo picker inside a single frame. On creation it places the album list in
 * R.id.frameLayout. The back button returns from an album gallery fragment to that list, and
 * otherwise leaves the activity.
 */
package com.mellania.app.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.fragment.facebook.FbAlbumGalleryFragment;
import com.mellania.app.fragment.facebook.FbAlbumListFragment;

public class FbPhotoPickerActivity extends SnapmatchActivity {

    /* Lifecycle */
    /*************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_fb_photo_picker);

        showAlbumList();
    }

    /* UI Interaction */
    /******************/

    @OnClick(R.id.imageView_back) public void onBackClick(View v) {
        // Only the fragment now in the frame is checked; any other fragment, or an empty frame,
        // falls through to normal back handling.
        if (getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof FbAlbumGalleryFragment) {
            showAlbumList();
        } else {
            onBackPressed();
        }
    }

    /* UI Interaction */
    /******************/

    private void showAlbumList() {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.frameLayout, FbAlbumListFragment.newInstance())
            .commit();
    }
}
