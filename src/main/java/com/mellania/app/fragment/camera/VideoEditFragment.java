/*
 * Lets the user decorate a recorded clip with a caption and draggable emoji stickers, then burns
 * that decoration into the video with ffmpeg. The raw clip loops in a VideoView while the overlay
 * RelativeLayout collects text and sticker views. On save or send, saveOverlay snapshots that
 * layout to a PNG and processVideo feeds both files to MediaUtil.saveVideo. The sound toggle's tag
 * is shared state: it mutes playback and also picks the audio option of the ffmpeg command. The
 * result is written to the public Movies folder, handed to SnapVideoService, or returned to the
 * calling activity, depending on intent extras and the friend-picker reply.
 */
package com.mellania.app.fragment.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.mellania.app.R;
import com.mellania.app.activity.ImageProcessActivity;
import com.mellania.app.activity.SendToActivity;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.model.Profile;
import com.mellania.app.service.SnapVideoService;
import com.mellania.app.util.ImageUtil;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.MediaUtil;
import com.mellania.app.view.collageviews.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Listens to TextFragment for caption text and to MultiTouchListener for sticker drags, so both
 * kinds of decoration end up inside the same overlay layout.
 */
public class VideoEditFragment extends SnapmatchFragment implements TextFragment.OnTextInputListener,
        MultiTouchListener.OnMultiTouchListener {

    public static final String TAG = VideoEditFragment.class.getSimpleName();

    /**
     * Request code for SendToActivity; only a RESULT_OK reply with this code leads to processVideo
     * with the returned intent.
     */
    public static final int REQUEST_ADD_FRIEND = 240;

    /**
     * The arguments bundle stays empty; every input is read from the host activity's intent extras
     * instead.
     */
    public static VideoEditFragment newInstance() {
        Bundle arguments = new Bundle();
        VideoEditFragment fragment = new VideoEditFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drawing_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EXTRAS_SNAPMATCH switches to the snapmatch look and opens the text editor at once by
        // simulating a tap, which runs onAddTextClick; otherwise the friend picker row is shown.
        if (getActivity().getIntent().hasExtra("EXTRAS_SNAPMATCH")) {
            ButterKnife.findById(view, R.id.linearLayout).setBackgroundResource(R.color.yellow_transparent);

            ButterKnife.findById(view, R.id.textView_snapmatch).setVisibility(View.VISIBLE);

            ButterKnife.findById(view, R.id.imageView_text).performClick();
        } else {
            ButterKnife.findById(view, R.id.linearLayout_friend).setVisibility(View.VISIBLE);
        }

        // The header shows the name field of the chat room JSON passed in by the caller.
        JSONObject jsonObject = JSONWrapper.newJSONObject(getActivity().getIntent().getStringExtra("EXTRAS_CHATROOM"));
        TextView textView_name = ButterKnife.findById(view, R.id.textView_name);
        textView_name.setText(jsonObject.optString("name"));

        playVideo();
    }

    /**
     * Restarts playback from the raw file each time the fragment resumes; the null check skips it
     * when no view exists yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            playVideo();
        }
    }

    /**
     * Stops playback and undoes any mute left by the sound toggle, so the device is not left muted
     * after leaving.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        VideoView videoView = ButterKnife.findById(getView(),R.id.videoView);
        videoView.stopPlayback();

        MediaUtil.unmute(getActivity());
    }

    /**
     * Only a confirmed friend pick starts the render; data carries the chosen chat room, and
     * isSave false sends the output to the app's external files folder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_ADD_FRIEND && resultCode == Activity.RESULT_OK){
            processVideo(data, false);
        }
    }

    @OnClick(R.id.bounceButon_close)
    public void onCloseClick() {
        ImageProcessActivity imageProcessActivity = ImageProcessActivity.class.cast(getActivity());
        imageProcessActivity.onBackPressed();
    }

    @OnClick(R.id.bounceButton_emoji)
    public void onAddEmojiClick() {
        getFragmentManager().beginTransaction()
                .add(R.id.frameLayout, EmojiconsFragment.newInstance(false), "EmojiconsFragment")
                .commit();
    }

    /**
     * Hides the current caption while TextFragment edits it, seeding the editor with the existing
     * text; onTextInput later sets and reshows it.
     */
    @OnClick({R.id.imageView_text, R.id.textView})
    public void onAddTextClick() {
        TextView textView = ButterKnife.findById(getView(), R.id.textView);
        textView.setVisibility(View.GONE);

        TextFragment fragment = TextFragment.newInstance(textView.getText().toString());
        fragment.setOnTextInputListener(this);
        getFragmentManager().beginTransaction()
                .add(R.id.frameLayout, fragment)
                .commit();
    }

    /**
     * The icon's tag is the mute flag: null means sound on and the audio track is copied into the
     * output, 1 means muted and processVideo drops the audio.
     */
    @OnClick(R.id.imageView_sound)
    public void onSoundClick(View view) {
        ImageView imageView_soundIcon = ButterKnife.findById(view, R.id.imageView_sound_icon);
        if (imageView_soundIcon.getTag() == null) {
            imageView_soundIcon.setTag(1);
            imageView_soundIcon.setImageResource(R.drawable.ic_sound_on);
            MediaUtil.mute(getActivity());
        } else {
            imageView_soundIcon.setTag(null);
            imageView_soundIcon.setImageResource(R.drawable.ic_sound_off);
            MediaUtil.unmute(getActivity());
        }
    }

    @OnClick(R.id.imageView_save)
    public void onSaveClick() {
        processVideo(null, true);
    }

    /**
     * Passes the chat room extra through to the picker; its reply comes back in onActivityResult.
     */
    @OnClick(R.id.linearLayout_friend)
    public void onAddFriendClick() {
        Intent intent = new Intent(getContext(), SendToActivity.class);
        intent.putExtra("EXTRAS_CHATROOM", getActivity().getIntent().getStringExtra("EXTRAS_CHATROOM"));
        startActivityForResult(intent, REQUEST_ADD_FRIEND);
    }

    /**
     * When a snapmatch or chat room destination is already known the clip is rendered straight
     * away; otherwise the user must pick a friend first.
     */
    @OnClick(R.id.imageView_send)
    public void onSendClick() {
        if (getActivity().getIntent().hasExtra("EXTRAS_SNAPMATCH") || getActivity().getIntent().hasExtra("EXTRAS_CHATROOM")) {
            processVideo(null, false);
        } else {
            onAddFriendClick();
        }
    }

    /**
     * Loops the raw recording from MediaUtil.getRawVideoPath; looping is set in onPrepared because
     * that is where the VideoView hands over its MediaPlayer.
     */
    private void playVideo() {
        File rawVideoFile = new File(MediaUtil.getRawVideoPath(getContext()));
        Uri fileURI = Uri.fromFile(rawVideoFile);

        VideoView videoView = ButterKnife.findById(getView(),R.id.videoView);
        videoView.setVideoURI(fileURI);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        videoView.start();
    }

    /**
     * Snapshots the overlay layout, caption and stickers included, as a full-quality PNG at the
     * overlay path; any write error returns null instead of throwing, which processVideo treats as
     * failure.
     */
    private File saveOverlay() {
        View overlayView = getView().findViewById(R.id.relativeLayout);
        overlayView.setDrawingCacheEnabled(true);
        overlayView.buildDrawingCache(true);

        File pictureFile = new File(MediaUtil.getOverlayPath(getContext()));
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(pictureFile);
            overlayView.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (Exception e) {
            pictureFile = null;
        }
        return pictureFile;
    }

    /**
     * Renders the clip with the overlay on top. isSave selects the public Movies folder over the
     * app's external files folder, and intent is the friend-picker reply or null.
     */
    private void processVideo(final Intent intent, final boolean isSave) {
        // The PNG must be on disk before ffmpeg runs, because it is the second input; ffmpeg reads
        // the file from MediaUtil.getOverlayPath. Without it no clip is made, and the user is told.
        if (saveOverlay() == null) {
            Toast.makeText(getContext(), R.string.activity_camera_video_failed, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            String videoFolderPath = "";

            if(isSave) {
                videoFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath();
            } else {
                videoFolderPath = getContext().getExternalFilesDir(null).getPath();
            }

            // An existing file with the generated name is removed first so ffmpeg writes a fresh
            // output.
            final File file = new File(videoFolderPath + File.separator + MediaUtil.generateVideoFileName(getContext()));
            if (file.exists()) {
                file.delete();
            }

            // The sound tag set by onSoundClick decides the audio: copy the track unchanged, or
            // -an to leave audio out.
            ImageView imageView_soundIcon = ButterKnife.findById(getView(), R.id.imageView_sound_icon);
            String audioOption;
            if (imageView_soundIcon.getTag() == null) {
                audioOption = "-codec:a copy";
            } else {
                audioOption = "-an";
            }

            // Example: with sound muted the arguments end in "-vcodec mpeg4 -an -q:v 1" and the
            // output path, and the PNG is laid over the 360x640 frame at 0:0. Because the string
            // is split on single spaces, no path may contain a space or the argument list breaks
            // apart.
            String cmd = "-i " + MediaUtil.getRawVideoPath(getContext()) + " -i " +
                    MediaUtil.getOverlayPath(getContext()) +
                    " -s 360x640 -b 250k -filter_complex overlay=0:0 -vcodec mpeg4 " + audioOption + " -q:v 1 " +
                    file.getPath();

            MediaUtil.saveVideo(getActivity(), cmd.split(" "), new FFmpegExecuteResponseHandler() {

                // onStart and onFinish mark the host activity as busy and show or hide the
                // progress overlay around the ffmpeg run.
                @Override
                public void onStart() {
                    ImageProcessActivity.class.cast(getActivity()).isProcessingVideo = true;
                    ButterKnife.findById(getView(), R.id.frameLayout_progress).setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    ImageProcessActivity.class.cast(getActivity()).isProcessingVideo = false;
                    ButterKnife.findById(getView(), R.id.frameLayout_progress).setVisibility(View.GONE);
                }

                // Picks one outcome: saving shows the Movies folder path; a snapmatch hands the
                // file and the profile's user id to SnapVideoService and closes; a chat room or
                // picked friend returns the file path with photo type 6 to the caller. With none
                // of these, nothing further happens.
                @Override
                public void onSuccess(String message) {
                    if(isSave) {
                        Toast.makeText(getContext(), getString(R.string.activity_camera_saved) + "\n" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), Toast.LENGTH_LONG).show();
                    } else if(getActivity().getIntent().hasExtra("EXTRAS_SNAPMATCH")) {
                        Profile profile = new Profile(JSONWrapper.newJSONObject(getActivity().getIntent().getStringExtra("EXTRAS_SNAPMATCH")));

                        Intent intentService = new Intent(getContext(), SnapVideoService.class);
                        intentService.putExtra("EXTRAS_USER_ID", profile.getUserId());
                        intentService.putExtra("EXTRAS_FILE_PATH", file.getAbsolutePath());
                        getActivity().startService(intentService);

                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else if(getActivity().getIntent().hasExtra("EXTRAS_CHATROOM") || intent != null) {
                        Intent data = new Intent();
                        data.putExtra("EXTRAS_PHOTO_TYPE", 6);
                        data.putExtra("EXTRAS_FILE_PATH", file.getAbsolutePath());

                        // A friend picked through SendToActivity adds the chat room it returned to
                        // the result.
                        if(intent != null) {
                            data.putExtra("EXTRAS_CHATROOM", intent.getStringExtra("EXTRAS_CHATROOM"));
                        }

                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }
                }

                @Override
                public void onProgress(String message) {

                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(getContext(), R.string.activity_camera_video_failed, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Any exception while building the command or starting ffmpeg, such as
            // getExternalFilesDir giving no folder, ends in the same failure toast.
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.activity_camera_video_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty text hides the caption so no blank label is drawn into the overlay.
     */
    @Override
    public void onTextInput(String text) {
        TextView textView = ButterKnife.findById(getView(), R.id.textView);
        textView.setText(text);

        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the emoji's first code point into its drawable and drops a 70dp sticker in the centre
     * of the overlay. Inserting at childCount - 1 keeps the layout's last child drawn above every
     * sticker.
     */
    public void addEmoji(final Emojicon emojicon) {
        int resourceId = EmojiconHandler.getResourceIdByCodePoint(Character.codePointAt(emojicon.getEmoji(), 0));

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resourceId);
        imageView.setOnTouchListener(new MultiTouchListener(this));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ImageUtil.convertDpToPx(getContext(), 70),
                ImageUtil.convertDpToPx(getContext(), 70));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout relativeLayout = ButterKnife.findById(getView(), R.id.relativeLayout);
        relativeLayout.addView(imageView, relativeLayout.getChildCount() - 1, layoutParams);
    }

    /**
     * While a sticker is dragged the pager hides and the emoji button turns into a bin, so
     * dropping on it deletes the sticker.
     */
    @Override
    public void onStartMove() {
        ButterKnife.findById(getView(), R.id.viewPager).setVisibility(View.GONE);

        ImageView imageView = ButterKnife.findById(getView(), R.id.imageView_emoji);
        imageView.setImageResource(R.drawable.ic_bin);
        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce));
    }

    /**
     * Half alpha shows that releasing here would delete the sticker.
     */
    @Override
    public void onMove(View view, float rawX, float rawY) {
        if (isViewAtBin(rawX, rawY)) {
            view.setAlpha(0.5f);
        } else {
            view.setAlpha(1f);
        }
    }

    /**
     * Restores the pager and the sticker icon; a drop inside the bin button's bounds removes the
     * view from the overlay.
     */
    @Override
    public void onDrop(View view, float rawX, float rawY) {
        ButterKnife.findById(getView(), R.id.viewPager).setVisibility(View.VISIBLE);

        if (isViewAtBin(rawX, rawY)) {
            RelativeLayout relativeLayout = ButterKnife.findById(getView(), R.id.relativeLayout);
            relativeLayout.removeView(view);
        }

        ImageView imageView = ButterKnife.findById(getView(), R.id.imageView_emoji);
        imageView.setImageResource(R.drawable.ic_sticker);
        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce));
    }

    /**
     * getHitRect gives the button's bounds in its parent's coordinates, and the raw touch point is
     * compared against them directly.
     */
    private boolean isViewAtBin(float rawX, float rawY) {
        View bounceButton_emoji = ButterKnife.findById(getView(), R.id.bounceButton_emoji);
        Rect outRect = new Rect();
        bounceButton_emoji.getHitRect(outRect);
        return outRect.contains((int) rawX, (int) rawY);
    }
}
