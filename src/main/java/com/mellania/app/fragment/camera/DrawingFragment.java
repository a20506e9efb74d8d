/*
 * Shows a photo at screen width, lets the user place emoji stickers and a one-line caption over
 * it, and then turns the composed layout into a JPEG that is saved, sent or returned. The photo
 * comes from the arguments: bytes are decoded at once, while a file path is loaded by Picasso with
 * the fragment as its Target. The host intent's EXTRAS_SNAPMATCH and EXTRAS_CHATROOM extras choose
 * which controls are shown and which send route runs. Sticker drags report back through the
 * multi-touch callbacks, and dropping a sticker on the emoji button removes it. Saving, both send
 * routes and the friend-picker result all go through saveImage.
 */
package com.mellania.app.fragment.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rockerhieu.emojicon.EmojiconHandler;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mellania.app.R;
import com.mellania.app.activity.ImageProcessActivity;
import com.mellania.app.activity.SendToActivity;
import com.mellania.app.adapter.viewpager.DrawingAdapter;
import com.mellania.app.dialog.NumberPickerDialog;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.model.Profile;
import com.mellania.app.service.SnapImageService;
import com.mellania.app.util.ImageUtil;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.view.collageviews.MultiTouchListener;
import com.mellania.app.view.infiniteViewPager.InfinitePagerAdapter;
import com.mellania.app.view.infiniteViewPager.InfiniteViewPager;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Serves as the Picasso target, the timer dialog listener, the sticker drag listener and the
 * caption listener, so each of those callbacks comes back to the methods below.
 */
public class DrawingFragment extends SnapmatchFragment implements Target, NumberPickerDialog.OnNumberPickListener,
        MultiTouchListener.OnMultiTouchListener, TextFragment.OnTextInputListener {

    public static final String TAG = DrawingFragment.class.getSimpleName();
    /**
     * Request code for SendToActivity; onActivityResult acts only on this code.
     */
    public static final int REQUEST_ADD_FRIEND = 240;

    /**
     * Only one of these two argument keys is set by the public factories; onViewCreated checks the
     * byte-array key first.
     */
    private static final String BUNDLE_FILE_PATH = "BUNDLE_FILE_PATH";
    private static final String BUNDLE_BYTE_ARRAY = "BUNDLE_BYTE_ARRAY";

    /**
     * Set to 294 for a byte-array source and 291 for a file path. confirmSend sends it as
     * EXTRAS_PHOTO_TYPE, and only 294 also sends the chosen seconds.
     */
    private int imageType;

    public static DrawingFragment newInstance(byte[] image) {
        Bundle bundle = new Bundle();
        bundle.putByteArray(BUNDLE_BYTE_ARRAY, image);
        return newInstance(bundle);
    }

    public static DrawingFragment newInstance(String filepath) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_FILE_PATH, filepath);
        return newInstance(bundle);
    }

    /**
     * The source is kept in the fragment arguments rather than in fields, so it is still there
     * when the system re-creates the fragment.
     */
    private static DrawingFragment newInstance(Bundle bundle) {
        DrawingFragment drawingFragment = new DrawingFragment();
        drawingFragment.setArguments(bundle);
        return drawingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep the drawing page in portrait mode
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drawing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // check to see where the intent came from
        if ((getActivity().getIntent().hasExtra("EXTRAS_SNAPMATCH"))) {
            // In snapmatch mode the panel gets a tint and a label, and the friend row stays
            // hidden.
            ButterKnife.findById(view, R.id.linearLayout).setBackgroundResource(R.color.yellow_transparent);
            ButterKnife.findById(view, R.id.textView_snapmatch).setVisibility(View.VISIBLE);

            // open the text fragment
            ButterKnife.findById(view, R.id.imageView_text).performClick();
        }
        else {
            // The friend row is shown only outside snapmatch mode, because snapmatch sends never
            // need a chat picked.
            ButterKnife.findById(view, R.id.linearLayout_friend).setVisibility(View.VISIBLE);
        }

        // check bundle (maybe it's the image from camera)
        if (getArguments().containsKey(BUNDLE_BYTE_ARRAY)) {
            // Camera bytes are decoded and scaled on this thread, so the photo is shown before
            // this method returns.
            imageType = 294;
            final byte[] image = getArguments().getByteArray(BUNDLE_BYTE_ARRAY);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            createScaledBitmap(bitmap);
        }

        // check bundle (maybe it's the image from gallery)
        else if (getArguments().containsKey(BUNDLE_FILE_PATH)) {
            imageType = 291;

            // The send button's drawable must be an AnimationDrawable, because the cast fails
            // otherwise.
            final ImageView imageView_send = ButterKnife.findById(view, R.id.imageView_send);
            final AnimationDrawable animationDrawable = (AnimationDrawable) imageView_send.getDrawable();
            animationDrawable.start();

            // Gallery images can't be decorated: the emoji, text, save and timer controls are all
            // hidden, so only sending is left.
            view.findViewById(R.id.bounceButton_emoji).setVisibility(View.GONE);
            view.findViewById(R.id.imageView_text).setVisibility(View.GONE);
            view.findViewById(R.id.imageView_save).setVisibility(View.GONE);
            view.findViewById(R.id.imageView_time).setVisibility(View.GONE);

            // resize the image to fit screen
            Picasso.with(getActivity().getApplicationContext())
                    .load(Uri.fromFile(new File(getArguments().getString(BUNDLE_FILE_PATH))))
                    .into(this);
        }

        final TextView textView = ButterKnife.findById(view, R.id.textView_time);
        // The label starts from the stored seconds. Both send routes read that stored value again
        // instead of this label.
        textView.setText(Integer.toString(NumberPickerDialog.getImageViewSecond(getContext())));

        final JSONObject chatData = JSONWrapper.newJSONObject(getActivity().getIntent().getStringExtra("EXTRAS_CHATROOM"));

        final TextView textView_name = ButterKnife.findById(view, R.id.textView_name);
        // optString does not throw when the chat data has no name.
        textView_name.setText(chatData.optString("name"));

        final DrawingAdapter adapter = new DrawingAdapter();
        final InfiniteViewPager viewPager = ButterKnife.findById(view, R.id.viewPager);
        viewPager.setAdapter(new InfinitePagerAdapter(adapter));
    }

    @OnClick(R.id.bounceButon_close)
    public void onCloseClick() {
        // handle the click
        final ImageProcessActivity parentActivity = ImageProcessActivity.class.cast(getActivity());
        // The cast throws if this fragment is hosted by any activity other than
        // ImageProcessActivity.
        parentActivity.onBackPressed();
    }

    @OnClick(R.id.bounceButton_emoji)
    public void onAddEmojiClick() {
        // The picker is added on top of the drawing instead of replacing it, so the layout below
        // stays intact.
        getFragmentManager().beginTransaction()
            .add(R.id.frameLayout, EmojiconsFragment.newInstance(false), "EmojiconsFragment")
            .commit();
    }

    @OnClick({R.id.imageView_text, R.id.textView})
    public void onAddTextClick() {
        // The current caption is hidden while it is edited and is given to the editor as its
        // starting text. The edited text comes back through onTextInput.
        final TextView textView = ButterKnife.findById(getView(), R.id.textView);
        textView.setVisibility(View.GONE);

        final TextFragment textFragment = TextFragment.newInstance(textView.getText().toString());
        textFragment.setOnTextInputListener(this);

        getFragmentManager().beginTransaction().add(R.id.frameLayout, textFragment).commit();
    }

    @OnClick(R.id.imageView_time)
    public void onTimerClick() {
        final NumberPickerDialog numberPickerDialog = NumberPickerDialog.newInstance();
        numberPickerDialog.setOnNumberPickListener(this);
        // The picked value reaches onNumberPick, which only updates the label.
        numberPickerDialog.show(getFragmentManager(), "");
    }

    @OnClick(R.id.imageView_save)
    public void onSaveClick() {
        // Saves a copy and registers it with the media scanner; the toast shows only when the file
        // was written.
        if (saveImage() != null) {
            Toast.makeText(getContext(), getString(R.string.activity_camera_saved), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.linearLayout_friend)
    public void onAddFriendClick() {
        final Intent intent = new Intent(getContext(), SendToActivity.class);
        intent.putExtra("EXTRAS_CHATROOM", getActivity().getIntent().getStringExtra("EXTRAS_CHATROOM"));
        // A RESULT_OK reply comes back to onActivityResult, which passes the reply intent to
        // confirmSend.
        startActivityForResult(intent, REQUEST_ADD_FRIEND);
    }

    @OnClick(R.id.imageView_send)
    public void onSendClick() {
        // request by snapmatch
        if (getActivity().getIntent().hasExtra("EXTRAS_SNAPMATCH")) {
            sendSnapImage();
        }
        // image already selected friend
        else if (getActivity().getIntent().hasExtra("EXTRAS_CHATROOM")) {
            // A chat room is already known here, so there is no reply intent and confirmSend gets
            // null.
            confirmSend(null);
        }
        // have to select a friend
        else {
            onAddFriendClick();
        }
    }

    private void sendSnapImage() {
        // save image to file
        final File imageFile = saveImage();

        if (imageFile != null) {
            final Profile profile = new Profile(JSONWrapper.newJSONObject(
                    getActivity().getIntent().getStringExtra("EXTRAS_SNAPMATCH")));
            final int second = NumberPickerDialog.getImageViewSecond(getContext());

            // The service gets the file path, the seconds as a string and the matched user's id.
            // The activity then finishes with RESULT_OK and no data.
            final Intent service = new Intent(getContext(), SnapImageService.class);
            service.putExtra("EXTRAS_FILE_PATH", imageFile.getAbsolutePath());
            service.putExtra("EXTRAS_SECOND", Integer.toString(second));
            service.putExtra("EXTRAS_USER_ID", profile.getUserId());
            getActivity().startService(service);

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    private void confirmSend(Intent intent) {
        // save image to file
        final File imageFile = saveImage();

        if (imageFile != null) {
            final Intent conversationIntent = new Intent();
            conversationIntent.putExtra("EXTRAS_PHOTO_TYPE", imageType);
            conversationIntent.putExtra("EXTRAS_FILE_PATH", imageFile.getAbsolutePath());
            // Screen size is passed in pixels as strings, for example "1080" and "1920" on a 1080
            // by 1920 display.
            conversationIntent.putExtra("EXTRAS_WIDTH", Integer.toString(getResources().getDisplayMetrics().widthPixels));
            conversationIntent.putExtra("EXTRAS_HEIGHT", Integer.toString(getResources().getDisplayMetrics().heightPixels));

            // if there is an intent, return the extras
            if (intent != null) {
                conversationIntent.putExtra("EXTRAS_CHATROOM", intent.getStringExtra("EXTRAS_CHATROOM"));
            }

            // Only camera images (type 294) carry the chosen seconds; gallery images always send
            // "0".
            if (imageType == 294) {
                conversationIntent.putExtra("EXTRAS_SECOND", Integer.toString(NumberPickerDialog.getImageViewSecond(getContext())));
            }
            else {
                conversationIntent.putExtra("EXTRAS_SECOND", "0");
            }

            getActivity().setResult(Activity.RESULT_OK, conversationIntent);
            getActivity().finish();
        }
    }

    /**
     * @return the saved image file, or null if saving failed
     */
    private File saveImage() {
        // set draw cache enabled
        final View viewScreenshot = getView().findViewById(R.id.relativeLayout);
        // The drawing cache holds what is drawn in relativeLayout, including any stickers added by
        // addEmoji, so the saved file is the composed picture and not the source photo.
        viewScreenshot.setDrawingCacheEnabled(true);
        viewScreenshot.buildDrawingCache(true);
        final Bitmap bitmap = viewScreenshot.getDrawingCache();

        // save the image to a file
        File imageFile = ImageUtil.getOutputImageFile(getContext());
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            // The image is written as JPEG at quality 100. The media scan runs only after the
            // stream has closed without error.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();

            // save image in gallery
            MediaScannerConnection.scanFile(getContext(), new String[] { imageFile.getPath() }, null, null);
        }
        catch (Exception exception) {
            // Any failure while writing gives null, which callers take as "not saved" and then
            // skip the toast and the send.
            imageFile = null;
        }

        return imageFile;
    }

    public void addEmoji(Emojicon emojicon) {
        // Only the first code point of the emoji string is used to look up its drawable.
        final int unicode = Character.codePointAt(emojicon.getEmoji(), 0);
        final int resourceId = EmojiconHandler.getResourceIdByCodePoint(unicode);

        final ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resourceId);
        // The touch listener reports the sticker's drag start, moves and drop back to this
        // fragment.
        imageView.setOnTouchListener(new MultiTouchListener(this));

        // Stickers are 70 dp squares and start at the centre of the layout.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                ImageUtil.convertDpToPx(getContext(), 70),
                ImageUtil.convertDpToPx(getContext(), 70));
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        final RelativeLayout relativeLayout = ButterKnife.findById(getView(), R.id.relativeLayout);
        // The index childCount - 1 puts each sticker just below the layout's last child. With
        // three children it goes in at index 2, so the child that was last stays drawn on top.
        relativeLayout.addView(imageView, relativeLayout.getChildCount() - 1, relativeLayoutParams);
    }

    // region callback

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, and cancelled friend picks, are ignored.
        switch (requestCode) {
        case REQUEST_ADD_FRIEND:
            if (resultCode == Activity.RESULT_OK) {
                confirmSend(data);
            }
            break;
        }
    }

    @Override
    public void onNumberPick(int value) {
        final TextView textView = ButterKnife.findById(getView(), R.id.textView_time);
        textView.setText(Integer.toString(value));
    }

    @Override
    public void onStartMove() {
        // The sticker pager is hidden while a sticker is dragged, and the emoji icon turns into a
        // bin. onDrop reverses both changes.
        ButterKnife.findById(getView(), R.id.viewPager).setVisibility(View.GONE);

        final ImageView imageView = ButterKnife.findById(getView(), R.id.imageView_emoji);
        imageView.setImageResource(R.drawable.ic_bin);
        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce));
    }

    @Override
    public void onMove(View view, float x, float y) {
        // A sticker over the bin turns half transparent to show that dropping it there will delete
        // it.
        if (isViewAtBin(x, y)) {
            view.setAlpha(0.5f);
        }
        else {
            view.setAlpha(1f);
        }
    }

    @Override
    public void onDrop(View view, float x, float y) {
        // A sticker dropped away from the bin stays where the drag left it.
        ButterKnife.findById(getView(), R.id.viewPager).setVisibility(View.VISIBLE);

        // check if item should be removed
        if (isViewAtBin(x, y)) {
            final RelativeLayout relativeLayout = ButterKnife.findById(getView(), R.id.relativeLayout);
            relativeLayout.removeView(view);
        }

        final ImageView imageView = ButterKnife.findById(getView(), R.id.imageView_emoji);
        imageView.setImageResource(R.drawable.ic_sticker);
        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce));
    }

    @Override
    public void onTextInput(String text) {
        final TextView textView = ButterKnife.findById(getView(), R.id.textView);
        textView.setText(text);

        // make sure there is something to display
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        }
        else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    // image loading callbacks

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Picasso calls this on the main thread, so the view can be changed here directly.
        createScaledBitmap(bitmap);
    }

    /**
     * A failed load leaves the image view empty, and the screen keeps working.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    /**
     * No placeholder is shown while the image loads.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    private boolean isViewAtBin(float x, float y) {
        // The bin is hit-tested against bounceButton_emoji's bounds, while the bin icon itself is
        // shown on imageView_emoji.
        final View viewBin = ButterKnife.findById(getView(), R.id.bounceButton_emoji);
        final Rect rectBin = new Rect();
        // getHitRect gives the bounds in the parent's coordinates, so x and y must use the same
        // coordinates. They are cut to int before the test.
        viewBin.getHitRect(rectBin);

        return rectBin.contains((int) x, (int) y);
    }

    /**
     * @param bitmap image scaled to the screen width and shown in the image view
     */
    private void createScaledBitmap(Bitmap bitmap) {
        // The target width is the screen width in pixels, and ImageUtil gives the matching height.
        // Filtering is on when the bitmap is resized.
        final Rect rect = ImageUtil.scaleToTargetSize(bitmap.getWidth(), bitmap.getHeight(), getResources().getDisplayMetrics().widthPixels);
        bitmap = Bitmap.createScaledBitmap(bitmap, rect.width(), rect.height(), true);

        final ImageView imageView = ButterKnife.findById(getView(), R.id.imageView);
        imageView.setImageBitmap(bitmap);
    }

    // endregion
}
