/*
 * Lets a user reorder the up to three members of a group and saves the new order with each photo's
 * top-left position. Each member has an avatar tile and a photo view at the same position, linked
 * through mHashMap. Long-pressing a tile starts a drag, and onDrag records the last tile left in
 * exitedViewId so that entering another tile calls swapView. swapView exchanges names, images and
 * photo tags between the two positions and registers onPreDraw, which slides the moved tile on the
 * next frame. onDoneClick posts the result, and both server outcomes close the activity, with
 * RESULT_OK only on success.
 */
package com.mellania.app.activity;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.model.Profile;
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.TouchImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileGroupOurActivity extends SnapmatchActivity
        implements View.OnDragListener, View.OnLongClickListener,
        ViewTreeObserver.OnPreDrawListener, HttpTaskListener {
    /**
     * Id of the tile the drag last left. 0 means no tile has been left yet, and it is reset when a
     * drag ends.
     */
    private int exitedViewId;
    /**
     * Id of the tile that received the dragged content in the last swap, read by onPreDraw.
     */
    private int enteredViewId;
    /**
     * Maps each avatar tile id to the photo view id at the same position. It is filled only for
     * positions that have a member.
     */
    private HashMap<Integer, Integer> mHashMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_group_our);
        AnalyticsTrackers.sendScreenView("Edit Group Profile");

        exitedViewId = 0;
        mHashMap = new HashMap<>();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The avatar container is made as tall as the screen is wide, for example 1080 pixels on a
        // 1080-pixel-wide screen.
        findViewById(R.id.relativeLayout_avatars).getLayoutParams().height = screenWidth;

        List<Integer> listImageId = Arrays.asList(R.id.imageView_profile_1,
                R.id.imageView_profile_2, R.id.imageView_profile_3);
        List<Integer> listAvatarId = Arrays.asList(R.id.view_avatar_1,
                R.id.view_avatar_2, R.id.view_avatar_3);

        JSONArray memberArray = GroupProfile.getDetails(getApplicationContext())
                .optJSONArray("members");
        // Without a members array there is nothing to edit, so the activity closes.
        if (memberArray == null) {
            finish();
        } else {
            for (int i = 0; i < memberArray.length(); i++) {
                // Position i uses the i-th entry of both three-item id lists, so the loop fits at
                // most three members. Tiles beyond the member count get no listeners and no map
                // entry.
                mHashMap.put(listAvatarId.get(i), listImageId.get(i));

                Profile profile = new Profile(memberArray.optJSONObject(i));

                TouchImageView touchImageView = ButterKnife.findById(this, listImageId.get(i));
                // Equal minimum and maximum zoom of 1 keep the photo from zooming.
                touchImageView.setMinZoom(1);
                touchImageView.setMaxZoom(1);
                // The tag holds the member's user id. onDoneClick reads it and swapView exchanges
                // it together with the photo.
                touchImageView.setTag(profile.getUserId());
                profile.loadAvatar(touchImageView);
                touchImageView.requestLayout();
                touchImageView.setTopLeft(profile.getTop(), profile.getLeft());

                View view_avatar = findViewById(listAvatarId.get(i));
                view_avatar.setOnLongClickListener(this);
                view_avatar.setOnDragListener(this);

                ImageView imageView = ButterKnife.findById(view_avatar, R.id.imageView_profile);
                profile.loadAvatar(imageView);

                TextView textView_name = ButterKnife.findById(view_avatar, R.id.textView_name);
                textView_name.setText(profile.getName());

                TextView textView_position = ButterKnife.findById(view_avatar, R.id.textView_position);
                // Labels show 1-based positions, so member 0 is labelled "1".
                textView_position.setText(Integer.toString(i + 1));
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Each tile with this listener receives the drag events. The local state is the tile
        // passed to startDrag in onLongClick.
        switch (dragEvent.getAction()) {
            // At the start, the dragged tile's image and name are hidden, so its slot looks empty
            // while the shadow moves.
            case DragEvent.ACTION_DRAG_STARTED:
                ((View) dragEvent.getLocalState()).findViewById(R.id.imageView_profile).setAlpha(0);
                ((View) dragEvent.getLocalState()).findViewById(R.id.textView_name).setAlpha(0);
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Entering a tile swaps it with the tile last left, unless none was left yet or it
                // is the same tile. Dragging from tile 1 onto tile 2 first records tile 1 on exit,
                // then swaps 1 and 2 on entry. Because swapView hides the entered tile, the empty
                // slot follows the finger.
                if (exitedViewId != 0 && exitedViewId != view.getId()) {
                    swapView(findViewById(exitedViewId), view);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                exitedViewId = view.getId();
                break;
            // Drop and drag end both land here: exitedViewId is cleared, and each tile that gets
            // the event shows its image and name again.
            case DragEvent.ACTION_DRAG_ENDED:
            default:
                exitedViewId = 0;
                view.findViewById(R.id.imageView_profile).setAlpha(1);
                view.findViewById(R.id.textView_name).setAlpha(1);
                break;
        }

        // Returning true, notably for ACTION_DRAG_STARTED, keeps this view receiving the later
        // drag events.
        return true;
    }

    @Override
    public boolean onLongClick(View view) {
        // The shadow is drawn from the tile's photo, and the tile itself goes as local state for
        // onDrag.
        view.startDrag(null,
                new View.DragShadowBuilder(view.findViewById(R.id.imageView_profile)), view, 0);
        return true;
    }

    @Override
    public boolean onPreDraw() {
        // Removed at once, so the animation runs once per swap, on the first frame after it.
        getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);

        int duration = 300;

        View viewExited = ButterKnife.findById(this, exitedViewId);
        View viewEntered = ButterKnife.findById(this, enteredViewId);

        int[] locationExited = new int[2];
        viewExited.getLocationInWindow(locationExited);

        int[] locationEntered = new int[2];
        viewEntered.getLocationInWindow(locationEntered);

        // The exited tile now shows what the entered tile held, so it starts shifted by the x gap
        // between them and slides back. For tiles at x 0 and 360, it starts 360 pixels to the
        // right and moves to 0 over 300 ms.
        TranslateAnimation translateExited = new TranslateAnimation(
                locationEntered[0] - locationExited[0], 0, 0, 0);
        translateExited.setDuration(duration);
        viewExited.startAnimation(translateExited);

        // Returning true lets the frame draw.
        return true;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.textView_done)
    public void onDoneClick() {
        try {
            // The overlay stays up until onHttpSuccess or onHttpFail hides it.
            ButterKnife.findById(this, R.id.frameLayout_loading).setVisibility(View.VISIBLE);

            List<Integer> listImageId = Arrays.asList(R.id.imageView_profile_1,
                    R.id.imageView_profile_2, R.id.imageView_profile_3);

            JSONArray photosJson = new JSONArray();
            StringBuilder stringBuilder = new StringBuilder();
            // Order follows photo views 1 to 3, so members becomes a comma-joined id list such as
            // "a,b,c". A view with no member (a smaller group) has no tag and is left out.
            for (Integer id : listImageId) {
                TouchImageView touchImageView = ButterKnife.findById(this, id);
                if (touchImageView.getTag() == null) {
                    continue;
                }

                JSONObject photoJson = new JSONObject();
                photoJson.put("id", touchImageView.getTag().toString());
                PointF pointF = touchImageView.getTopLeft();
                // Top takes the point's y and left takes its x.
                photoJson.put("top", pointF.y);
                photoJson.put("left", pointF.x);

                photosJson.put(photoJson);
                if (!stringBuilder.toString().isEmpty()) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(touchImageView.getTag().toString());
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("photos",   photosJson.toString());
            params.put("members",  stringBuilder.toString());
            // The group id is read from GroupProfile, alongside the members and photos built
            // above.
            params.put("group",    GroupProfile.getId(getApplicationContext()));

            // Posted to server_url + "group/update"; the reply closes the activity whether it
            // succeeds or fails.
            mHttpClient.post(getString(R.string.server_url) + "group/update", params, this);
        } catch (Exception ignored) {
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.imageView_filter)
    public void onCloseClick() {
        // Only hides the hold-and-drag hint.
        ButterKnife.findById(this, R.id.linearLayout_hold_drag).setVisibility(View.GONE);
    }

    /**
     * The exited tile's name and image are shown again and the entered tile's are hidden, since
     * the dragged content now sits in the entered tile.
     */
    private void swapView(View viewExited, View viewEntered) {
        TextView textView_exited = ButterKnife.findById(viewExited, R.id.textView_name);
        TextView textView_entered = ButterKnife.findById(viewEntered, R.id.textView_name);
        textView_exited.setAlpha(1);
        textView_entered.setAlpha(0);
        swapTextView(textView_exited, textView_entered);

        ImageView imageView_exited = ButterKnife.findById(viewExited, R.id.imageView_profile);
        ImageView imageView_entered = ButterKnife.findById(viewEntered, R.id.imageView_profile);
        imageView_exited.setAlpha(1);
        imageView_entered.setAlpha(0);
        swapImageView(imageView_exited, imageView_entered);

        // The linked photo views come from mHashMap; both tiles had drag listeners, so both have
        // entries. Their scroll is reset to the centre, 0.5 by 0.5, before tags and images swap,
        // so any earlier pan is dropped.
        TouchImageView imageView1 = ButterKnife.findById(this, mHashMap.get(viewExited.getId()));
        imageView1.setScrollPosition(0.5f, 0.5f);
        TouchImageView imageView2 = ButterKnife.findById(this, mHashMap.get(viewEntered.getId()));
        imageView2.setScrollPosition(0.5f, 0.5f);

        String tag1 = imageView1.getTag().toString();
        String tag2 = imageView2.getTag().toString();
        imageView1.setTag(tag2);
        imageView2.setTag(tag1);
        swapImageView(imageView1, imageView2);

        // Recorded for onPreDraw, which runs on the next frame after the listener is added.
        enteredViewId = viewEntered.getId();
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(this);
    }

    private void swapTextView(TextView textView1, TextView textView2) {
        CharSequence text1 = textView1.getText();
        CharSequence text2 = textView2.getText();
        textView1.setText(text2);
        textView2.setText(text1);
    }

    /**
     * Only the drawables move; each view keeps its own size and settings.
     */
    private void swapImageView(ImageView imageView1, ImageView imageView2) {
        Drawable drawable1 = imageView1.getDrawable();
        Drawable drawable2 = imageView2.getDrawable();
        imageView1.setImageDrawable(drawable2);
        imageView2.setImageDrawable(drawable1);
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        // Success sets RESULT_OK and then reuses onHttpFail to hide the overlay and close. Only
        // the result code tells the caller which outcome occurred.
        setResult(RESULT_OK);
        onHttpFail(requestUrl);
    }

    @Override
    public void onHttpFail(String requestUrl) {
        ButterKnife.findById(this, R.id.frameLayout_loading).setVisibility(View.GONE);
        finish();
    }
}
