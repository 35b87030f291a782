/*
 * Runs a full-screen live-streaming screen. onCreate sets up an AlivcLivePusher for 480p at 20 fps
 * with a target, minimum and starting video bitrate, and adds face-detect and beauty-filter
 * callbacks to it. It then lays a transparent web view loading liveui.html over the screen.
 * Messages posted to the handler installed on JsAdapterHelper carry an "action" string that is
 * mapped to a pusher call. Preview starts once the SurfaceView's surface exists, and onDestroy
 * stops any push, stops preview and destroys the pusher. The intent extras supply the default push
 * URL and the id reported back to the page.
 */
package com.obsalin.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.detect.TaoFaceFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcAudioAACProfileEnum;
import com.alivc.live.pusher.AlivcBeautyLevelEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.obsalin.R;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.RssBundle;
import com.obsalin.webview.RssWebView;

import java.util.ArrayList;

public class VedioLiveActivity extends Activity implements
		AlivcLivePushErrorListener, AlivcLivePushInfoListener,
		AlivcLivePushNetworkListener, AlivcLivePushBGMListener,
		SurfaceHolder.Callback {
	/**
	 * Kept so the handler's anonymous class can show toasts against this activity.
	 */
	Activity activity;
	/**
	 * Intent extras: "url" is the fallback push address for the start action and "id" is echoed in
	 * the onStart callback. onDestroy copies all of them into the onStop callback.
	 */
	Bundle jsondict;
	JsAdapterHelper jsadapter;
	SurfaceView surfaceView;
	/**
	 * Null until the pusher calls customDetectCreate, which is why the process and destroy
	 * callbacks check it before use.
	 */
	TaoFaceFilter taoFaceFilter;
	AlivcLivePusher pusher;
	AlivcLivePushConfig config;
	/**
	 * Starts true, so the first beautylevel call turns beauty off.
	 */
	boolean beautyOn = true;
	/**
	 * Null before customFilterCreate and again after customFilterDestroy; while it is null, frames
	 * pass through unfiltered.
	 */
	TaoBeautyFilter taoBeautyFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_vedio_live);
		activity = this;
		Intent intent = getIntent();
		jsondict = intent.getExtras();
		config = new AlivcLivePushConfig();
		AlivcLivePushConfig.setMediaProjectionPermissionResultData(null);
		config.setResolution(AlivcResolutionEnum.RESOLUTION_480P);
		config.setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST);
		// Bitrate plan: aim for 800, never go below 300, and begin at 600.
		config.setTargetVideoBitrate(800);
		config.setMinVideoBitrate(300);
		config.setInitialVideoBitrate(600);
		config.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);
		config.setFps(AlivcFpsEnum.FPS_20);
		config.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Professional);
		pusher = new AlivcLivePusher();
		pusher.setLivePushInfoListener(this);
		pusher.setLivePushErrorListener(this);
		pusher.setLivePushNetworkListener(this);
		pusher.setLivePushBGMListener(this);
		pusher.init(this, config);

		pusher.setCustomDetect(new AlivcLivePushCustomDetect() {
			@Override
			public void customDetectCreate() {
				taoFaceFilter = new TaoFaceFilter(getApplicationContext());
				// 初始化滤镜
				taoFaceFilter.customDetectCreate();
			}

			// Returns 0 when no face filter exists yet, so the pusher still gets a value for the
			// frame.
			@Override
			public long customDetectProcess(long nativeBuffer, int textureId,
					int textureWidth, int textureHeight, int textureFormat,
					long extra) {// 下面开始调用进行人脸识别的算法
				if (taoFaceFilter != null) {
					return taoFaceFilter.customDetectProcess(
							nativeBuffer, textureId, textureWidth,
							textureHeight, textureFormat, extra);
				}
				return 0L;
			}

			@Override
			public void customDetectDestroy() {
				if (taoFaceFilter != null) {
					taoFaceFilter.customDetectDestroy();
				}
			}
		});
		pusher.setCustomFilter(new AlivcLivePushCustomFilter() {

			@Override
			public void customFilterCreate() {
				// 初始化美颜SDK
				taoBeautyFilter = new TaoBeautyFilter();
				taoBeautyFilter.customFilterCreate();
			}

			@Override
			public void customFilterUpdateParam(float v, float v1, float v2,
					float v3, float v4, float v5, float v6) {
				if (taoBeautyFilter != null) {
					taoBeautyFilter.customFilterUpdateParam(v, v1, v2, v3, v4,
							v5, v6);
				}
			}

			@Override
			public void customFilterSwitch(boolean isSwitch) {
				// 是否打开美颜
				if (taoBeautyFilter != null) {
					taoBeautyFilter.customFilterSwitch(isSwitch);
				}
			}

			// When no beauty filter exists, the incoming texture id is returned unchanged, so
			// frames still reach the encoder unfiltered.
			@Override
			public int customFilterProcess(int srcTextureId, int width,
					int height, long extra) {
				if (taoBeautyFilter != null) {
					srcTextureId = taoBeautyFilter.customFilterProcess(
							srcTextureId, width, height, extra);
				}
				return srcTextureId;
			}

			@Override
			public void customFilterDestroy() {
				if (taoBeautyFilter != null) {
					taoBeautyFilter.customFilterDestroy();
				}
				// Clearing the field makes later process calls pass frames through and makes a
				// repeated destroy do nothing.
				taoBeautyFilter = null;
			}
		});
		surfaceView = findViewById(R.id.vediolivesurfaceview);
		// 设置SurfaceView回调,监听pusher
		surfaceView.getHolder().addCallback(this);

		RssWebView view = findViewById(R.id.vediolivewebview);
		jsadapter = new JsAdapterHelper(this, view);
		// Each message's data Bundle must carry "action". Actions not listed, and "config", do
		// nothing. Most push actions first check isPushing, so a repeated start, stop, pause or
		// resume is ignored.
		jsadapter.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (data.getString("action")) {
				case "preview":
					pusher.startPreview(surfaceView);
					break;
				// A "url" in the message overrides the intent's "url". The toast and the onStart
				// callback are sent as soon as the async start is requested, not when
				// onPushStarted fires.
				case "start":
					if (pusher.isPushing() == false) {
						pusher.startPushAysnc(data.getString("url",
								jsondict.getString("url")));
						Toast.makeText(activity, "直播开始", Toast.LENGTH_LONG)
								.show();
						jsadapter.RssAppLiveCallBack(new RssBundle("onStart")
								.keyvalue("id", jsondict.getString("id"))
								.getBundle());
					}
					break;
				case "stop":
					if (pusher.isPushing() == true) {
						pusher.stopPush();
					}
					break;
				case "pause":
					if (pusher.isPushing() == true) {
						pusher.pause();
					}
					break;
				case "resume":
					if (pusher.isPushing() == true) {
						pusher.resumeAsync();
					}
					break;
				// Only allowed while not pushing, the opposite of stop, pause and resume.
				case "restartpush":
					if (pusher.isPushing() == false) {
						pusher.restartPushAync();
					}
					break;
				// A message without "mute" mutes.
				case "setmute":
					if (pusher.isPushing() == true) {
						pusher.setMute(data.getBoolean("mute", true));
					}
					break;
				// Always switches to landscape home-right, whatever the message holds, then
				// restarts the push without checking isPushing.
				case "setorientation":
					pusher.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
					pusher.restartPushAync();
					break;
				case "beautylevel":
					beautylevel(data);
					break;
				case "switch":
					pusher.switchCamera();
					break;
				case "config":
					break;

				}
			}
		};
		// The background is made fully transparent before the bundled page loads.
		view.setBackgroundColor(Color.TRANSPARENT);
		view.getBackground().setAlpha(0);
		view.loadUrl("file:///android_asset/liveui.html");
	}

	/**
	 * Each call flips beautyOn, so calls alternate between off and on whatever the level. A level
	 * of -1 or no level only toggles. Levels 0 to 4 also load a preset, and any other value throws
	 * IndexOutOfBoundsException.
	 */
	public void beautylevel(Bundle data) {
		int value = data.getInt("level", -1);
		beautyOn = !beautyOn;
		config.setBeautyOn(beautyOn);
		pusher.setBeautyOn(beautyOn);
		if (value > -1) {
			// Each row lists, in order, buffing, white, ruddy, big eye, thin face, shorten face
			// and cheek pink. For example, level 3 sets buffing 40, white 70, ruddy 40, big eye
			// 30, thin face 40, shorten face 50 and cheek pink 15. The preset is applied even when
			// this call has just turned beauty off.
			ArrayList<int[]> beautys = new ArrayList<>();
			beautys.add(new int[] { 40, 35, 10, 0, 0, 0, 0 });
			beautys.add(new int[] { 60, 80, 20, 0, 0, 0, 0 });
			beautys.add(new int[] { 50, 100, 20, 0, 0, 0, 0 });
			beautys.add(new int[] { 40, 70, 40, 30, 40, 50, 15 });
			beautys.add(new int[] { 70, 100, 10, 30, 40, 50, 0 });
			pusher.setBeautyBuffing(beautys.get(value)[0]);// 磨皮
			pusher.setBeautyWhite(beautys.get(value)[1]);// 美白
			pusher.setBeautyRuddy(beautys.get(value)[2]);// 红润
			pusher.setBeautyBigEye(beautys.get(value)[3]);// 大眼
			pusher.setBeautyThinFace(beautys.get(value)[4]);// 瘦脸
			pusher.setBeautyShortenFace(beautys.get(value)[5]);// 短面
			pusher.setBeautyCheekPink(beautys.get(value)[6]);// 粉嫩
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The onStop callback, carrying every intent extra, is sent only if a push is running. The
		// pusher is then stopped, its preview stopped, and it is destroyed, in that order, and the
		// field is cleared so this block runs once.
		if (pusher != null) {
			if (pusher.isPushing()) {
				jsadapter.RssAppLiveCallBack(new RssBundle().keyvalue(jsondict)
						.adapter("onStop").getBundle());
				pusher.stopPush();
			}
			pusher.stopPreview();
			pusher.destroy();
			pusher = null;
		}
		super.onDestroy();
	}

	/**
	 * System and SDK errors are only shown as a long toast; push state is left as it is.
	 */
	@Override
	public void onSystemError(AlivcLivePusher alivcLivePusher,
			AlivcLivePushError alivcLivePushError) {
		if (alivcLivePushError != null) {
			Toast.makeText(this, alivcLivePushError.getMsg(), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onSDKError(AlivcLivePusher alivcLivePusher,
			AlivcLivePushError alivcLivePushError) {
		if (alivcLivePushError != null) {
			Toast.makeText(this, alivcLivePushError.getMsg(), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onStarted() {

	}

	@Override
	public void onStoped() {

	}

	@Override
	public void onPreviewStarted(AlivcLivePusher alivcLivePusher) {
		Log.v("onPreviewStarted", "onPreviewStarted");
	}

	@Override
	public void onPreviewStoped(AlivcLivePusher alivcLivePusher) {
		Log.v("onPreviewStoped", "onPreviewStoped");
	}

	@Override
	public void onFirstFramePreviewed(AlivcLivePusher alivcLivePusher) {

	}

	@Override
	public void onPushStarted(AlivcLivePusher alivcLivePusher) {
		Log.v("onPushStarted", "onPushStarted");
	}

	@Override
	public void onPushPauesed(AlivcLivePusher alivcLivePusher) {

	}

	@Override
	public void onPushResumed(AlivcLivePusher alivcLivePusher) {

	}

	@Override
	public void onPushStoped(AlivcLivePusher alivcLivePusher) {

	}

	@Override
	public void onPushRestarted(AlivcLivePusher alivcLivePusher) {

	}

	@Override
	public void onCompleted() {

	}

	@Override
	public void onDownloadTimeout() {

	}

	@Override
	public void onOpenFailed() {

	}

	@Override
	public void onProgress(long progress, long duration) {

	}

	@Override
	public void onPaused() {

	}

	@Override
	public void onResumed() {

	}

	@Override
	public void onSendMessage(AlivcLivePusher alivcLivePusher) {

	}

	@Override
	public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {

	}

	@Override
	public void onNetworkRecovery(AlivcLivePusher alivcLivePusher) {

	}

	/**
	 * Returning null gives the pusher no new push URL when authentication runs out.
	 */
	@Override
	public String onPushURLAuthenticationOverdue(AlivcLivePusher alivcLivePusher) {
		return null;
	}

	@Override
	public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {

	}

	@Override
	public void onConnectFail(AlivcLivePusher alivcLivePusher) {

	}

	@Override
	public void onReconnectStart(AlivcLivePusher alivcLivePusher) {

	}

	@Override
	public void onReconnectFail(AlivcLivePusher alivcLivePusher) {

	}

	@Override
	public void onReconnectSucceed(AlivcLivePusher alivcLivePusher) {

	}

	@Override
	public void onAdjustBitRate(AlivcLivePusher alivcLivePusher, int from, int to) {

	}

	@Override
	public void onAdjustFps(AlivcLivePusher alivcLivePusher, int from, int to) {

	}

	@Override
	public void onDropFrame(AlivcLivePusher alivcLivePusher, int before, int after) {

	}

	/**
	 * Preview starts each time the surface is created; the page's "preview" action makes the same
	 * call on demand.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		pusher.startPreview(surfaceView);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}
}
