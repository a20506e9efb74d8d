/*
 * Shows one image full screen with pinch zoom, loaded by Picasso from the intent's URL behind a
 * loading overlay. After a successful load with a nonzero seconds extra, it starts a countdown,
 * reports the item as read to the server, and returns its position as the result. When the
 * countdown ends, the screen closes. A screenshot reported by the base class posts a type 4
 * message to the intent's chat room.
 */
package com.mellania.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchScreenshotActivity;
import com.mellania.app.service.CountDownTimer;
import com.mellania.app.util.http.HttpClient;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.HashMap;

public class ImageViewActivity extends SnapmatchScreenshotActivity implements CountDownTimer.CountDownTimerListener,
		com.squareup.picasso.Callback {

	/**
	 * Intent keys: a missing or 0 EXTRAS_SECOND means no countdown, and EXTRAS_POSITION is echoed
	 * back in the result, or -1 when absent.
	 */
	public static final String EXTRAS_URL = "EXTRAS_URL";
	public static final String EXTRAS_SECOND = "EXTRAS_SECOND";
	public static final String EXTRAS_POSITION = "EXTRAS_POSITION";
	public static final String EXTRAS_ID = "EXTRAS_ID";
	public static final String EXTRAS_IS_SNAP = "EXTRAS_IS_SNAP";
	public static final String EXTRAS_CHATROOM_ID = "EXTRAS_CHATROOM_ID";

	/**
	 * Created only in onSuccess, so it stays null when the load fails or no seconds were given.
	 */
	private CountDownTimer countDownTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature and full-screen flags go before super.onCreate and setContentView
		// because window features must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);

		findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);
		ImageViewTouch imageViewTouch = ButterKnife.findById(this, R.id.imageView);
		imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		int second = getIntent().getIntExtra(EXTRAS_SECOND, 0);
		if (second != 0) {
			findViewById(R.id.relativeLayout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView)).setText(Long.toString(second));
		}
		String url = getIntent().getStringExtra(EXTRAS_URL);
		if (url != null) {
			Picasso.with(getApplicationContext())
					.load(url)
					.into(imageViewTouch, ImageViewActivity.this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops a late Picasso callback on a destroyed screen, and stopping the timer
		// keeps onFinish from firing afterwards.
		Picasso.with(getApplicationContext()).cancelRequest((ImageView) ButterKnife.findById(this, R.id.imageView));
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		((TextView) findViewById(R.id.textView)).setText(Long.toString(millisUntilFinished / 1000));
	}

	@Override
	public void onFinish() {
		super.onBackPressed();
	}

	@Override
	public void onSuccess() {
		// Reuses onError only to hide the loading overlay.
		onError();
		int second = getIntent().getIntExtra(EXTRAS_SECOND, 0);
		if (second != 0) {
			// Reporting waits for a successful load, so an image that never shows is not marked
			// read. E.g. 5 seconds gives 5000 and a 1000 step. Snaps send the id in the body to
			// player/read_snapmatch, and other items put it in the chat path.
			countDownTimer = new CountDownTimer(second * 1000, 1000, this);
			countDownTimer.start();
			if (getIntent().getBooleanExtra(EXTRAS_IS_SNAP, false)) {
				HashMap<String, String> params = new HashMap<>();
				params.put("id", getIntent().getStringExtra(EXTRAS_ID));
				params.put("type", "0");
				mHttpClient.post(getString(R.string.server_url) + "player/read_snapmatch", params);
			} else {
				HashMap<String, String> params = new HashMap<>();
				params.put("type", "0");
				mHttpClient.post(getString(R.string.server_url) + "chat/" + getIntent().getStringExtra(EXTRAS_ID) + "/read", params);
			}
			Intent data = new Intent();
			data.putExtra(EXTRAS_POSITION, getIntent().getIntExtra(EXTRAS_POSITION, -1));
			setResult(RESULT_OK, data);
		}
	}

	@Override
	public void onError() {
		findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);
	}

	@OnClick(R.id.bounceButton_close)
	public void onCloseClick() {
		onBackPressed();
	}

	@Override
	public void onScreenshotTaken(final Uri uri) {
		// Runs on the UI thread with its own HttpClient for this single request.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<>();
				params.put("type", Integer.toString(4));
				params.put("message", "");
				params.put("checksum", "");
				HttpClient httpClient = new HttpClient(getApplicationContext());
				httpClient.post(getString(R.string.server_url) + "chat/" + getIntent().getStringExtra(EXTRAS_CHATROOM_ID) + "/post", params);
			}
		});
	}

}
