/*
 * Records a short camera video into an MP4 file named from the current time under
 * AppConfig.filepath, plays it back on the same surface and can hand it to an upload helper.
 * onCreate reads the length, scale, frame rate and bit rate from the intent extras, filling in
 * defaults, then sizes the surface and wires the four buttons. The surface callbacks open the
 * camera preview through CameraSelect and free it again. The record button starts a MediaRecorder
 * and a one-second countdown; a second press, the countdown reaching zero or the recorder's
 * max-duration event ends in VideoRecordStop. The camera, recorder and player are shared fields,
 * and null means each one is idle.
 */
package com.obsalin.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalin.R;
import com.obsalin.core.AppConfig;
import com.obsalin.core.GraphicHelper;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.net.FileUploadAsync;
import com.obsalin.net.NetHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own surface callback and recorder listener, so the camera, recorder and
 * player it keeps in fields follow the surface's lifetime.
 */
public class RecordVideoActivity extends Activity implements SurfaceHolder.Callback,
        MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    /**
     * Non-null only between a start and VideoRecordStop; the record button tests this to choose
     * between starting and stopping.
     */
    MediaRecorder recorder;
    /**
     * Non-null while a playback exists; it is released on completion or when the surface is
     * destroyed.
     */
    MediaPlayerExtend mediaPlayer;

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;

    private ImageView cameraSwitchBtn;
    private ImageView recordVideoBtn;
    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView videoUploadBtn;
    private ImageView videoRecordPlayBtn;
    /**
     * Made with the activity on the main thread, so runnables posted from the Timer thread update
     * the views there.
     */
    private Handler handler = new Handler();
    /**
     * Replaced for each recording, because a cancelled java.util.Timer rejects any new schedule.
     */
    private Timer timer = new Timer();
    private Camera camera;
    private RelativeLayout surfacePicker;
    /**
     * Seconds left; it starts at "time" and the countdown task lowers it by one each tick.
     */
    private int maxduration;
    /**
     * Scale for the surface buffer and the video size: rate 2 gives 640 by 480, and the default 1
     * gives 320 by 240.
     */
    private int rate = 1;
    private String file_name;
    /**
     * Index given to Camera.open; 1 selects the 270 degree orientation hint and any other value
     * selects 90.
     */
    private int cameraNumber = 0;
    /**
     * Intent extras holding the options, later given "native" and "path" for the upload.
     */
    Bundle jsondict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        try {
            // Fixed for the life of this screen, so each new recording overwrites the file of the
            // one before.
            this.file_name = AppConfig.filepath + System.currentTimeMillis() + ".mp4";
            this.jsondict = this.getIntent().getExtras();
            // Defaults are written only for absent keys: 60 seconds, 25 frames per second and
            // 1048576 bits per second.
            if (!jsondict.containsKey("time")) {
                jsondict.putInt("time", 60);
            }
            rate = jsondict.getInt("rate", 1);

            if (!jsondict.containsKey("framerate")) {
                jsondict.putInt("framerate", 25);
            }
            if (!jsondict.containsKey("bitrate")) {
                jsondict.putInt("bitrate", 1024 * 1024);
            }
            surfacePicker = findViewById(R.id.surfacePicker);
            DisplayMetrics dm = AppConfig.displayMetrics(this);
            surfaceView = this.findViewById(R.id.surfaceView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            // Three quarters of the screen height, matching the 320 by 240 aspect: a height of
            // 1920 pixels gives 1440.
            layoutParams.height = (int) (1.0 * dm.heightPixels / 320 * 240);
            surfaceView.setLayoutParams(layoutParams);
            surfaceHolder = surfaceView.getHolder();
            // Push buffers were required for camera preview on old platform versions and are
            // ignored on newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Keeps the surface buffer the same size as the recorded video.
            surfaceHolder.setFixedSize(rate * 320, rate * 240);
            surfaceHolder.addCallback(this);
            progressBar = this.findViewById(R.id.vedioRecordProgressBar);
            progressText = this.findViewById(R.id.vedioRecordProgressText);
            videoRecordPlayBtn = this.findViewById(R.id.vedioRecordPlayBtn);
            videoRecordPlayBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The camera is released so the player can draw on the surface; the record
                        // button reopens it with CameraSelect(false).
                        if (camera != null) {
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        videoRecordPlayBtn.setVisibility(View.GONE);
                        mediaPlayer = new MediaPlayerExtend();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                return false;
                            }
                        });

                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                            }
                        });

                        mediaPlayer.setOnTimeUpdate(new OnTimeUpdate() {
                            @Override
                            public void Timeupdate() {
                                // Progress is rounded to the nearest second: 2600 ms plus 500
                                // gives 3; only the text change is posted to the handler.
                                progressBar.setMax(mediaPlayer.getDuration() / 1000);
                                progressBar.setProgress((mediaPlayer.getCurrentPosition() + 500) / 1000);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressText.setText(progressBar.getProgress() + "/" + progressBar.getMax());
                                    }
                                });
                            }
                        });
                        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                return false;
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Releasing and clearing the player lets the record button's
                                // isPlaying check pass again.
                                videoRecordPlayBtn.setVisibility(View.VISIBLE);
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        });

                        // The display and source must be set before prepare, which blocks until
                        // the file is ready to start.
                        mediaPlayer.setDisplay(surfaceHolder);
                        mediaPlayer.setDataSource(file_name);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            recordVideoBtn = this.findViewById(R.id.recordVideoBtn);
            cameraSwitchBtn = this.findViewById(R.id.CameraSwitchBtn);
            videoUploadBtn = this.findViewById(R.id.vedioUploadBtn);
            cameraSwitchBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CameraSelect(true);
                }
            });
            videoUploadBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Both buttons are disabled and dimmed while the upload is handed off.
                    recordVideoBtn.setEnabled(false);
                    videoUploadBtn.setEnabled(false);
                    videoUploadBtn.setAlpha(0.2f);
                    recordVideoBtn.setAlpha(0.2f);
                    jsondict.putBoolean("native", true);
                    // UpLoadFile reads this "path" key to find the file to send.
                    jsondict.putString("path", file_name);
                    AppConfig.Toast(RecordVideoActivity.this, "文件上传中");
                    UpLoadFile();
                }
            });
            recordVideoBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Recording is refused while playback is running on the same surface.
                        if ((mediaPlayer != null && mediaPlayer.isPlaying())) {
                            AppConfig.Toast(RecordVideoActivity.this, "请在播放完毕后操作！");
                            return;
                        }
                        // The camera is null after playback or a surfaceDestroyed, so it is opened
                        // again before recording.
                        if (camera == null) {
                            CameraSelect(false);
                        }
                        videoRecordPlayBtn.setVisibility(View.GONE);
                        recordVideoBtn.setImageResource(R.mipmap.vedio_record_stop);
                        // No recorder means a new recording starts; otherwise this press stops the
                        // current one.
                        if (recorder == null) {
                            cameraSwitchBtn.setEnabled(false);
                            videoUploadBtn.setEnabled(false);
                            videoUploadBtn.setAlpha(0.2f);
                            cameraSwitchBtn.setAlpha(0.2f);
                            maxduration = jsondict.getInt("time");
                            progressBar.setMax(maxduration);
                            progressBar.setProgress(maxduration);
                            progressText.setText(maxduration + "");
                            recorder = new MediaRecorder();
                            // The camera must be unlocked before MediaRecorder can take it;
                            // sources are set before the output format, and the format before
                            // size, rate and encoders.
                            camera.unlock();
                            recorder.setCamera(camera);
                            recorder.reset();
                            recorder.setPreviewDisplay(surfaceHolder.getSurface());
                            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                            // With the preview rotated 90 degrees, camera 1 records with 270 and
                            // the others with 90.
                            recorder.setOrientationHint((cameraNumber == 1 ? 270 : 90));
                            // The limit is in milliseconds: 60 s becomes 60000. When it is
                            // reached, onInfo receives MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                            // and stops the recording.
                            recorder.setMaxDuration(maxduration * 1000);
                            // Matches the fixed surface size, for example 320 by 240 when rate is
                            // 1.
                            recorder.setVideoSize(rate * 320, rate * 240);
                            recorder.setVideoFrameRate(jsondict.getInt("framerate"));
                            recorder.setVideoEncodingBitRate(jsondict.getInt("bitrate"));
                            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            recorder.setOutputFile(file_name);
                            recorder.prepare();
                            // The listeners are set before start, so a max-duration event reaches
                            // onInfo.
                            recorder.setOnInfoListener(RecordVideoActivity.this);
                            recorder.setOnErrorListener(RecordVideoActivity.this);
                            recorder.start();
                            timer.cancel();
                            timer = new Timer();
                            // count down the remaining seconds and stop when time is up
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the Timer thread each second after a one-second
                                    // delay: with time 60, the sixtieth tick brings the value to 0
                                    // and posts VideoRecordStop to the main thread.
                                    maxduration = maxduration - 1;
                                    progressBar.setProgress(maxduration);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressText.setText(maxduration + "");
                                        }
                                    });
                                    if (maxduration <= 0) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                VideoRecordStop();
                                            }
                                        });
                                        // Both the task and its timer are cancelled, so no tick
                                        // follows the stop.
                                        cancel();
                                        timer.cancel();
                                    }
                                }
                            }, 1000, 1000);
                        } else {
                            VideoRecordStop();
                        }
                    } catch (Exception e) {
                        // A start or stop that throws leaves nothing recording: the recorder is
                        // freed, the camera taken back, and the buttons reset as after a stop.
                        if (recorder != null) {
                            recorder.release();
                            recorder = null;
                        }
                        if (camera != null) {
                            // Takes the camera back from the recorder after the unlock above.
                            camera.lock();
                        }
                        VideoRecordStop();
                    }
                }
            });
            // Starting state: playback hidden, full countdown shown, recording allowed and upload
            // disabled until a recording is stopped.
            videoRecordPlayBtn.setVisibility(View.GONE);
            maxduration = jsondict.getInt("time");
            progressBar.setMax(maxduration);
            progressBar.setProgress(maxduration);
            progressText.setText(maxduration + "");
            recordVideoBtn.setImageResource(R.mipmap.vedio_record_btn);
            recordVideoBtn.setTag("record");
            recordVideoBtn.setEnabled(true);
            recordVideoBtn.setAlpha(1f);
            cameraSwitchBtn.setEnabled(true);
            cameraSwitchBtn.setAlpha(1f);
            videoUploadBtn.setEnabled(false);
            videoUploadBtn.setAlpha(0.2f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // when switching and more than one camera exists, toggle between camera 0 and 1; otherwise keep the open camera, or use camera 0
    public void CameraSelect(boolean is_change) {
        try {
            // Example: with two cameras and camera 0 active, a switch selects 1 and the next
            // switch selects 0 again. A call that is not a switch keeps the open camera, or
            // selects camera 0 when none is open.
            cameraNumber = (is_change && Camera.getNumberOfCameras() > 1) ? (cameraNumber == 0 ? 1 : 0) : (camera == null ? 0 : cameraNumber);
            // The open camera is released before another is opened, because a held camera cannot
            // be opened twice.
            if (is_change && camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            if (camera == null) {
                camera = Camera.open(cameraNumber);
            }
            Camera.Parameters param = camera.getParameters();
            // The preview is 320 by 240 and is turned 90 degrees for the portrait screen.
            param.setPreviewSize(320, 240);
            camera.setParameters(param);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (Exception e) {

        }
    }

    /**
     * Button states are reset even with no recorder, which the record button's catch relies on; a
     * second call, say from onInfo after the countdown, returns early once recorder is null.
     */
    public void VideoRecordStop() {
        videoRecordPlayBtn.setVisibility(View.VISIBLE);
        recordVideoBtn.setImageResource(R.mipmap.vedio_record_reset);
        cameraSwitchBtn.setEnabled(true);
        videoUploadBtn.setEnabled(true);
        videoUploadBtn.setAlpha(1f);
        cameraSwitchBtn.setAlpha(1f);
        if (recorder == null) {
            return;
        }
        // Stops the countdown when a button press or onInfo ends the recording first.
        timer.cancel();
        recorder.stop();
        recorder.release();
        recorder = null;
        // The thumbnail is taken only after stop and release, once the MP4 file has been written.
        getVideoThumb();
    }


    /**
     * Back frees the camera and the recorder before the default handling finishes the activity.
     * Other keys, such as volume, leave them as they are.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns without a message when offline, and shows a toast when there is no path or the file
     * is missing or empty.
     */
    public void UpLoadFile() {

        if (!NetHelper.isNetworkConnected(this)) {
            return;
        }
        if (!jsondict.containsKey("path")) {
            AppConfig.Toast(this, "没有可上传的文件");
            return;
        }
        File file = new File(jsondict.getString("path"));
        if (!file.exists() || file.length() <= 0) {
            AppConfig.Toast(this, "没有可上传的文件");
            return;
        }
        // The page's helper sends the file to this screen's "url" and reports through RssUpFile.
        JsAdapterHelper.jsAdapter.jsondict = jsondict;
        new FileUploadAsync(JsAdapterHelper.jsAdapter).UpLoad();
    }

    public void getVideoThumb() {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(file_name);
        // Takes the sync frame closest to 2000000 microseconds, that is 2 seconds into the video.
        Bitmap bitmap = media.getFrameAtTime(2000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        try {
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saved under one fixed name in the cache folder, so each recording replaces the previous
        // thumbnail.
        GraphicHelper.save(bitmap, AppConfig.cachepath + "videothumb.jpg");
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("surfaceCreated", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v("surfaceChanged", "surfaceChanged");
        // Opens the preview whenever the surface gets its size, also after returning to the
        // screen; with false, a camera already open is kept.
        CameraSelect(false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("surfaceDestroyed", "surfaceDestroyed");
        // Leaving the screen (Home, rotation) takes the surface away: the countdown, a recording
        // and playback end as they do on their own, and the camera is freed until surfaceChanged
        // opens it again.
        timer.cancel();
        if (recorder != null) {
            // The recording is stopped while the camera is still held, before the camera is
            // released below.
            VideoRecordStop();
        }
        if (mediaPlayer != null) {
            videoRecordPlayBtn.setVisibility(View.VISIBLE);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {

    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Other info codes are ignored; the countdown timer usually ends the recording first, and
        // VideoRecordStop then returns early here.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            VideoRecordStop();
        }
    }
}
