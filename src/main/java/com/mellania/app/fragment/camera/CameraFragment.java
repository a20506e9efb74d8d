/*
 * Runs the capture screen: a GL camera preview where a tap on the shot button takes a PNG photo,
 * holding it records a video of up to 13 seconds, and a gallery button picks an existing picture,
 * with each result handed to the host ImageProcessActivity. Filter category radio buttons reload
 * the FilterAdapter, and selecting a filter reapplies the persisted filter to the camera view. A
 * long press starts a CountDownTimer that drives the progress bar, then calls startRecording.
 * Releasing the button or the timer finishing calls finishRecording, which stops the muxer and
 * runs WaitRecorderTask before notifying the activity. mMuxer is the shared recording state: it is
 * set while recording and nulled by stopRecording.
 */
package com.mellania.app.fragment.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.exceptions.ChooserException;
import com.squareup.picasso.Picasso;
import com.mellania.app.R;
import com.mellania.app.activity.ImageProcessActivity;
import com.mellania.app.adapter.recyclerview.FilterAdapter;
import com.mellania.app.dialog.SnapmatchTutorDialog;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.service.CountDownTimer;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.MediaUtil;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.app.util.camera.encoder.CameraSurfaceRenderer;
import com.mellania.app.util.camera.encoder.MediaAudioEncoder;
import com.mellania.app.util.camera.encoder.MediaEncoder;
import com.mellania.app.util.camera.encoder.MediaMuxerWrapper;
import com.mellania.app.util.camera.encoder.MediaVideoEncoder;
import com.mellania.app.util.camera.filter.GPUImageFilterUtil;
import com.mellania.app.view.CameraGLView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONObject;
import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * CameraFragment implements camera supports,
 * including one {@code RecyclerView} for filter selection,
 * one {@code CameraGLView} for camera and video recording,
 * and several effective buttons for user operation.
 */
public class CameraFragment extends SnapmatchFragment
        implements CountDownTimer.CountDownTimerListener,
        View.OnTouchListener,
        ImageChooserListener,
        FilterAdapter.OnFilterSelectListener {
    /**
     * Size handed to the camera view's setVideoSize in onViewCreated; startRecording sizes the
     * video encoder from the display metrics instead.
     */
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    /**
     * Video recording time limit.
     */
    private static final int RECORD_LIMIT_TIME = 13 * 1000;

    /**
     * Adapter for {@code RecyclerView}.
     */
    private FilterAdapter mFilterAdapter;

    @BindView(R.id.linearLayout_shot)
    protected LinearLayout mLinearLayoutShot;

    @BindView(R.id.linearLayout_filter)
    protected LinearLayout mLinearLayoutFilter;

    @BindView(R.id.imageView_filter_icon)
    protected ImageView mImageViewFilterIcon;

    /**
     * Video recording progress bar.
     */
    @BindView(R.id.progressBar)
    protected ProgressBar mProgressBar;

    /**
     * List of camera filters.
     */
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.cameraView)
    protected CameraGLView mCameraView;

    /**
     * Timer for video recording progress bar.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Created anew on each preview click and needed again in onActivityResult to deliver the
     * picked picture; it stays null until the first click.
     */
    private ImageChooserManager imageChooserManager;


    /**
     * AsyncTask for video recording, the task finishes after a delay.
     */
    private WaitRecorderTask mWaitRecorderTask;

    /**
     * Media Muxer Wrapper for video recording.
     */
    private MediaMuxerWrapper mMuxer;

    /**
     * Factory method of {@code CameraFragment}.
     *
     * @return A new instance of fragment {@code CameraFragment}.
     */
    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(
            final View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The shot button also gets this fragment as touch listener, so lifting the finger can end
        // a recording started by the long click.
        final View shotButton = ButterKnife.findById(view, R.id.bounceButton_shot);

        shotButton.setOnTouchListener(this);

        // Set 720p video size.
        mCameraView.setVideoSize(WIDTH, HEIGHT);

        // Snapmatch mode, chosen by this extra on the launching intent, shows the credit balance
        // and hides the gallery button; otherwise the credit frame is hidden and the gallery
        // button shows a thumbnail.
        if (getActivity().getIntent().hasExtra("EXTRAS_SNAPMATCH")) {
            ((ImageView) ButterKnife.findById(view, R.id.imageView_shot)).setImageResource(R.color.yellow_transparent);
            ButterKnife.findById(view, R.id.bounceButton_preview).setVisibility(View.GONE);
            // MyCredits.json is the balance refreshed after each snapmatch, as the card's check reads it.
            JSONObject jsonObject = FileUtil.readFileAsJSONObject(getContext(), "MyCredits.json");

            ((TextView) ButterKnife.findById(view, R.id.textView_credit)).setText(jsonObject.optString("credits"));
            // The tutorial dialog only appears while the record says it has not been shown.
            if (!TutorShownRecord.isShown(getContext(), "PREF_KEY_SNAPMATCH_TUTOR_SHOWN")) {
                SnapmatchTutorDialog dialog = SnapmatchTutorDialog.newInstance();
                dialog.show(getFragmentManager(), "");
            }
        } else {
            ButterKnife.findById(view, R.id.frameLayout_credit).setVisibility(View.GONE);
            // check if directory exists or not (the one ImageUtil saves photos in)
            File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                    + File.separator + getString(R.string.app_name));
            // listFiles returns null when the directory is missing or unreadable, so the null
            // check below covers those cases as well as an empty folder.
            File[] files = fileDir.listFiles();
            // With no pictures the launcher icon is shown; resize(50, 0) scales to 50 px wide and
            // keeps the aspect ratio.
            if (!fileDir.exists() || files == null || files.length == 0) {
                // not existing
                Picasso.with(getContext()).load(R.mipmap.ic_launcher).resize(50, 0).into((ImageView) view.findViewById(R.id.imageView_preview));
           } else {
                // Uses the last entry in the order listFiles returned them.
                Picasso.with(getContext()).load(files[files.length - 1]).resize(50, 0).into((ImageView) view.findViewById(R.id.imageView_preview));
            }
        }

        // RecyclerView for camera filters
        mFilterAdapter = new FilterAdapter(getContext());
        mFilterAdapter.setOnFilterSelectListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mFilterAdapter);

        // Select new category and the previous filter
        final GPUImageFilterUtil.SelectedFilterInfo selectedFilterInfo = GPUImageFilterUtil.getSelectedFilter(getContext());
        // Only food and scenery get a click; clicking a radio button checks it, which fires
        // onFilterSelected through the binding and loads that category's filter set into the
        // adapter.
        if (selectedFilterInfo.type == R.id.radioButton_human) {
            // Nothing to click for this category
        } else if (selectedFilterInfo.type == R.id.radioButton_food
                || selectedFilterInfo.type == R.id.radioButton_scenery) {
            View child = ButterKnife.findById(view, selectedFilterInfo.type);
            if (child != null) {
                child.performClick();
            }
        }

        // Applies the persisted filter to the camera and sets the filter icon, as a user selection
        // would.
        onFilterSelect(selectedFilterInfo.type, selectedFilterInfo.position);

        // First-run tips stay visible for 5000 ms, then a delayed runnable posted on the tips view
        // hides them.
        if (!TutorShownRecord.isShownValue(getContext(), "PREF_KEY_CAMERA_TIPS_SHOWN")) {
            final View tipsView = view.findViewById(R.id.linearLayout_tips);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsView.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.onResume();
    }

    @Override
    public void onPause() {
        // Recording is stopped before the camera view pauses, and the pending wait task is
        // cancelled so it cannot report a finished video to the activity after the screen has gone
        // to the background.
        stopRecording();
        mCameraView.onPause();
        if (mWaitRecorderTask != null) {
            mWaitRecorderTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFilterAdapter.clear();
        // A recording left running ends with this screen; its timer must not finish it later.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Progress counts up as time runs out: the bar's max minus the remaining ms; with a max of
        // 13000, 3000 ms left shows 10000.
        mProgressBar.setProgress((int) (mProgressBar.getMax() - millisUntilFinished));
    }

    @Override
    public void onFinish() {
        // Reaching the 13 s limit ends the recording the same way as releasing the button.
        finishRecording();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful picture picks are forwarded; the chooser then calls onImageChosen with
        // the result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ChooserType.REQUEST_PICK_PICTURE) {
                imageChooserManager.submit(requestCode, data);
            }
        }
    }

    @Override public void onImageChosen(final com.kbeanie.imagechooser.api.ChosenImage image) {
        // The host must be an ImageProcessActivity, since the cast throws otherwise; the chosen
        // image's original file path is passed on.
        ImageProcessActivity.class.cast(getActivity()).onPictureChosen(image.getFilePathOriginal());
    }

    @Override public void onImagesChosen(ChosenImages images) {
    }

    @Override public void onError(String errorMessage) {
    }

    /**
     * Stop the video recording process if user release
     * the shot button before the upper-bound.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Only acts while a started muxer exists, and stopRecording nulls mMuxer, so a release
            // after the timer already finished does nothing. The timer is cancelled first so its
            // onFinish cannot call finishRecording a second time.
            if (mMuxer != null && mMuxer.isStarted()) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                finishRecording();
            }
        }

        // Returning false leaves the event unconsumed, so the button's click and long-click
        // handling still run.
        return false;
    }

    @Override
    public void onFilterSelect(int type, int position) {
        // The applied filter comes from the persisted selection read back here; the position
        // argument only picks the icon, the plain one for position 0 and the highlighted one
        // otherwise.
        GPUImageFilterUtil.SelectedFilterInfo selectedFilterInfo = GPUImageFilterUtil.getSelectedFilter(getContext());
        mCameraView.setFilter(GPUImageFilterUtil.getFilterInfo(getContext(),
                selectedFilterInfo.type,
                selectedFilterInfo.position).filter);
        mImageViewFilterIcon.setImageResource(position == 0 ? R.drawable.ic_filter : R.drawable.ic_filter_on);
    }

    @OnClick(R.id.cameraView)
    public void onCameraViewClick() {
        if (mLinearLayoutFilter.isShown()) {
            // Slides the filter panel down by its own height over 300 ms while swapping it back
            // for the shot row.
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, mLinearLayoutFilter.getHeight());
            animate.setDuration(300);
            mLinearLayoutFilter.startAnimation(animate);
            mLinearLayoutFilter.setVisibility(View.GONE);
            mLinearLayoutShot.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.imageView_back)
    public void onBackClick() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.imageView_swap)
    public void onSwapClick() {
        mCameraView.swapCamera();
    }

    @OnClick(R.id.imageView_filter)
    public void onFilterClick() {
        mLinearLayoutFilter.setVisibility(View.VISIBLE);
        // Reverse of onCameraViewClick: the panel slides up from an offset of its own height to
        // its resting place.
        TranslateAnimation animate = new TranslateAnimation(0, 0, mLinearLayoutFilter.getHeight(), 0);
        animate.setDuration(300);
        mLinearLayoutFilter.startAnimation(animate);
        mLinearLayoutShot.setVisibility(View.GONE);
    }

    /**
     * Function call if user click shot button,
     * and then takes a picture and hands it to the activity.
     */
    @OnClick(R.id.bounceButton_shot)
    public void onShotClick() {
        mCameraView.takePicture(new CameraSurfaceRenderer.OnTakePictureListener() {
            @Override
            public void onTakePicture(Bitmap bitmap) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality of 100 has no effect; the bitmap is recycled
                // once compressed, so only the byte array outlives this callback.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                bitmap.recycle();
                ImageProcessActivity.class.cast(getActivity()).onPictureTaken(stream.toByteArray());
            }
        });
    }

    @OnClick(R.id.bounceButton_preview)
    public void onPreviewClick() {
        // Create instance
        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, false);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.clearOldFiles();
        try {
            imageChooserManager.choose();
        } catch (ChooserException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.linearLayout_flash)
    public void onFlashClick() {
        // Tapping the flash row toggles the checkbox, whose checked-change listener then runs
        // onFlashChecked.
        getView().findViewById(R.id.checkBox_flash).performClick();
    }

    @OnCheckedChanged(R.id.checkBox_flash)
    public void onFlashChecked(boolean checked) {
        ((TextView) getView().findViewById(R.id.textView_flash))
                .setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), checked ? R.color.theme : android.R.color.white));
        ((TextView) getView().findViewById(R.id.textView_flash)).setText(checked ? R.string.activity_camera_on : R.string.activity_camera_off);
        // Torch mode keeps the light on continuously rather than firing once, so it stays lit
        // during video as well as photos.
        mCameraView.setFlashMode(checked ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    }

    @OnCheckedChanged({R.id.radioButton_scenery, R.id.radioButton_human, R.id.radioButton_food})
    public void onFilterSelected(RadioButton radioButton, boolean checked) {
        // A checked button loads its category's filter set into the adapter and turns its label
        // white; an unchecked one turns grey.
        if (checked) {
            mFilterAdapter.changeFilterSet(getContext(), radioButton.getId());
            radioButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        } else {
            radioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_filter_uncheck));
        }
    }

    /**
     * Function call if user long-click shot button,
     * starts the CountDownTimer and the video recording.
     */
    @OnLongClick(R.id.bounceButton_shot)
    public boolean onShotLongClick(View view) {
        TutorShownRecord.isShown(getContext(), "PREF_KEY_CAMERA_TIPS_SHOWN");

        // Hides every control except the shot button while recording runs.
        mProgressBar.setVisibility(View.VISIBLE);
        ButterKnife.findById(getView(), R.id.imageView_back).setVisibility(View.INVISIBLE);
        ButterKnife.findById(getView(), R.id.linearLayout_flash).setVisibility(View.INVISIBLE);
        ButterKnife.findById(getView(), R.id.imageView_swap).setVisibility(View.INVISIBLE);
        ButterKnife.findById(getView(), R.id.bounceButton_preview).setVisibility(View.INVISIBLE);
        ButterKnife.findById(getView(), R.id.frameLayout_credit).setVisibility(View.INVISIBLE);
        ButterKnife.findById(getView(), R.id.imageView_filter_icon).setVisibility(View.INVISIBLE);

        View imageViewRecordIndicator = ButterKnife.findById(view, R.id.imageView_record_indicator);
        imageViewRecordIndicator.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.recorder_button);
        imageViewRecordIndicator.startAnimation(animation);

        ((CircleImageView) ButterKnife.findById(view, R.id.imageView_shot)).setImageResource(R.color.red_record);

        View imageViewRecording = ButterKnife.findById(getView(), R.id.imageView_recording);
        imageViewRecording.setAlpha(1);
        imageViewRecording.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.recording_start));

        // Ticks every 50 ms for 13000 ms, about 260 progress updates; the timer is started just
        // before the muxer.
        mCountDownTimer = new CountDownTimer(RECORD_LIMIT_TIME, 50, this);

        mCountDownTimer.start();
        startRecording();

        // Returning true consumes the long press, so no click, and so no photo, follows it.
        return true;
    }

    /**
     * Finish video recording, and start the AsyncTask.
     */
    private void finishRecording() {
        // runOnUiThread runs the block at once when already on the UI thread and posts it there
        // otherwise, so the timer callback and the touch handler can both call this.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ButterKnife.findById(getView(), R.id.linearLayout_shot).setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.GONE);

                try {
                    // The wait overlay and task only start if stopRecording returns without
                    // throwing.
                    stopRecording();

                    ButterKnife.findById(getView(), R.id.frameLayout_wait).setVisibility(View.VISIBLE);
                    mWaitRecorderTask = new WaitRecorderTask();
                    mWaitRecorderTask.execute();
                } catch (Exception e) { // NOPMD
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Start recording, encode video, encode audio,
     * and then prepare media muxer for recording.
     */
    private void startRecording() {
        try {
            // Neither encoder is kept here; each is given the muxer and mMediaEncoderListener,
            // which is how the video encoder later reaches the camera view. The video encoder is
            // sized from the display pixels, not WIDTH and HEIGHT.
            mMuxer = new MediaMuxerWrapper(MediaUtil.getRawVideoPath(getContext()));
            new MediaVideoEncoder(mMuxer, mMediaEncoderListener,
                    getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            new MediaAudioEncoder(mMuxer, mMediaEncoderListener);

            // prepare must come before startRecording. An IOException is only logged, which can
            // leave mMuxer set but not started, so onTouch will not finish it.
            mMuxer.prepare();
            mMuxer.startRecording();
        } catch (final IOException e) { // NOPMD
            e.printStackTrace();
        }
    }

    /**
     * Stop the video recording.
     */
    private void stopRecording() {
        // Nulling the muxer makes later calls no-ops, for example onPause after finishRecording
        // has already stopped it.
        if (mMuxer != null) {
            mMuxer.stopRecording();
            mMuxer = null;
        }
    }

    /**
     * Connects the video encoder to the camera view once it is prepared and disconnects it when it
     * stops; audio encoder events are ignored.
     */
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                mCameraView.setVideoEncoder((MediaVideoEncoder) encoder);
            }
        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                mCameraView.setVideoEncoder(null);
            }
        }
    };

    /**
     * Waits briefly after recording has stopped,
     * then tells the activity that the video is recorded.
     */
    private final class WaitRecorderTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(final Void... params) {
            try {
                // A fixed 2000 ms pause off the UI thread; cancel(true) from onPause interrupts
                // it, and the cancelled task then skips onPostExecute.
                Thread.sleep(2000);
            } catch (InterruptedException e) { // NOPMD
                // ignore
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            // Runs on the UI thread; the host must be an ImageProcessActivity.
            ImageProcessActivity.class.cast(getActivity()).onVideoRecorded();
        }
    }

    /**
     * Check if filter list is shown, and hide it if so.
     */
    public boolean hideFilterIfShown() {
        // Hiding the list also restores the shot row; true tells the caller the list was shown.
        if (mLinearLayoutFilter.isShown()) {
            // Unlike onCameraViewClick, no slide animation is played here.
            mLinearLayoutFilter.setVisibility(View.GONE);
            mLinearLayoutShot.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }
}
