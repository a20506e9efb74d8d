/*
 * Plays the video at the intent's URL full screen and closes itself when playback ends. onCreate
 * sets a prepared listener on the VideoView, and that listener then installs buffering and
 * completion listeners on the MediaPlayer. The first time buffering reaches 5 percent, the spinner
 * is hidden and the item is marked read on the snapmatch or chat endpoint, chosen by
 * EXTRAS_IS_SNAP. The result then carries back EXTRAS_POSITION. onDestroy cancels that request and
 * stops playback.
 */
package com.mellania.app.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.mellania.app.R;
import com.mellania.app.util.http.HttpClient;

import java.util.HashMap;

public class VideoActivity extends AppCompatActivity
{
    /**
     * Intent extra keys shared with callers: the URL to play, whether the item is a snapmatch
     * rather than a chat, the caller's list position echoed back in the result, and the id sent to
     * the server.
     */
    public static final String EXTRAS_URL = "EXTRAS_URL";
    public static final String EXTRAS_IS_SNAP = "EXTRAS_IS_SNAP";
    public static final String EXTRAS_POSITION = "EXTRAS_POSITION";
    public static final String EXTRAS_ID = "EXTRAS_ID";
    /** HTTP Client. */
    private HttpClient mHttpClient;
    /**
     * Set the first time buffering passes the threshold; buffering updates keep arriving
     * afterward, so this flag stops repeated hides, requests and results.
     */
    private boolean mIsRead;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this call comes before
        // setContentView; the fullscreen flag below hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);

        mIsRead = false;

        Intent intent = getIntent();
        // get url from intent
        Uri uri = Uri.parse(intent.getStringExtra(VideoActivity.EXTRAS_URL));
        // get video view
        VideoView video = ButterKnife.findById(this, R.id.videoView);
        // set video from uri
        video.setVideoURI(uri);
        // The MediaPlayer is reachable only once the video is prepared, so its listeners are
        // attached here rather than directly in onCreate.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(final MediaPlayer mp)
            {
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
                {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent)
                    {
                        // percent is the buffered share of the stream, 0 to 100; a value such as 7
                        // counts as started and marks the item read, while 3 leaves the spinner
                        // shown.
                        if (percent >= 5 && !mIsRead)
                        {
                            // hide progress bar
                            findViewById(R.id.progressBar).setVisibility(View.GONE);

                            mIsRead = true;
                            // mark as read on server
                            mHttpClient = new HttpClient(getApplicationContext());

                            Intent intent = getIntent();
                            // read snapmatch
                            if (intent.getBooleanExtra(EXTRAS_IS_SNAP, false))
                            {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("id", intent.getStringExtra(EXTRAS_ID));
                                // Both endpoints receive type 1.
                                params.put("type", "1");

                                mHttpClient.post(getString(R.string.server_url) + "player/read_snapmatch", params);
                            }
                            // read chat
                            else
                            {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("type", "1");
                                // The id goes into the path, so id 42 posts to server_url +
                                // chat/42/read.
                                mHttpClient.post(
                                        getString(R.string.server_url) + "chat/" + intent.getStringExtra(EXTRAS_ID) + "/read",
                                        params);
                            }

                            // set result
                            Intent iResult = new Intent();
                            // Falls back to -1 when the caller passed no position; if buffering
                            // never reached the threshold, the activity finishes with the default
                            // cancelled result and no position.
                            iResult.putExtra(EXTRAS_POSITION, getIntent().getIntExtra(EXTRAS_POSITION, -1));
                            setResult(RESULT_OK, iResult);
                        }
                    }
                });
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer)
                    {
                        // Ends the activity when the video finishes, which leads to onDestroy
                        // stopping playback.
                        finish();
                    }
                });
            }
        });
        video.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // mHttpClient stays null unless the buffering threshold was reached, hence the check.
        if (mHttpClient != null)
            mHttpClient.cancel();
        VideoView video = ButterKnife.findById(this, R.id.videoView);
        video.stopPlayback();
    }
}
