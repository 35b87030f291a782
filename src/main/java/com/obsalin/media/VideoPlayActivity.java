/*
 * Plays one video from the intent's "url" extra in a VideoView, with a spinner dialog showing
 * until the player is prepared. Releasing a touch on the container or on the video toggles the
 * media controller. Releasing any key other than volume-up stops playback and closes the screen,
 * and a load error shows a toast and closes it. A "rotate" extra of any value forces landscape.
 */
package com.obsalin.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.obsalin.R;

public class VideoPlayActivity extends Activity implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		View.OnTouchListener, MediaPlayer.OnErrorListener {
	private RelativeLayout videoViewWrap; // 播放器布局容器
	private VideoView videoView; // 播放器
	private MediaController mediaController; // 播放器MediaController，用于显示"播放/暂停", "快进","快退"等按钮
	ProgressDialog dialog;

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);

		Intent intent = getIntent();
		Bundle jsondict = intent.getExtras();
		// Only the presence of the key matters; its value is never read.
		if (jsondict.containsKey("rotate")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Closed in onPrepared on success or in onError on failure.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("视频加载中");
		dialog.show();
		mediaController = new MediaController(this);
		videoViewWrap = findViewById(R.id.videoViewWrap);
		videoViewWrap.setOnTouchListener(this);
		videoView = findViewById(R.id.videoView);
		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnTouchListener(this);
		videoView.setVideoURI(Uri.parse(jsondict.getString("url")));
		// Called right after the URI is set, before preparation ends; VideoView begins playing
		// once the media is prepared.
		videoView.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);

	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		Log.v("onKeyUp", keyCode + "");

		// A key release other than volume-up stops playback and closes the screen.
		// Releasing volume-up leaves playback running.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
			videoView.stopPlayback();
			finish();
		}

		return super.onKeyUp(keyCode, event);

	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Closes the loading spinner once the video is ready to play.
		dialog.hide();
		dialog.dismiss();
	}

	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);

	}

	/**
	 * Only ACTION_UP toggles the controller, so a tap shows or hides it once. Returning true
	 * consumes every touch event, including ACTION_DOWN, so later events of the gesture keep
	 * arriving here.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		int eventAction = motionEvent.getAction();
		switch (eventAction) {
			case MotionEvent.ACTION_UP:
				if (mediaController.isShowing()) {
					mediaController.hide();
				} else {
					mediaController.show();
				}
				break;
		}
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		Toast.makeText(this, "加载视频失败，请检查视频资源是否存在。", Toast.LENGTH_LONG)
				.show();
		dialog.dismiss();
		finish();

		// Returning true marks the error handled, so VideoView shows no error dialog of its own
		// on the finishing screen and does not call onCompletion.
		return true;
	}
}
