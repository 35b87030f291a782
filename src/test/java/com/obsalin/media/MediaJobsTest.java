/*
 * Tests the media adapters: music playback, audio and video recording with upload, the video and
 * player screens, and live streaming. Uploads go to a local HttpServer that adds every request
 * body to uploaded, and stopServer shuts the server down after each test. data pulls the JSON
 * payload out of a callback, and last finds the newest callback that mentions a given name.
 * Players and recorders held in private fields are reached through ReflectionHelpers.
 */
package com.obsalin.media;

import static com.obsalin.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.obsalin.R;
import com.obsalin.core.AppConfig;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.ObsaLinActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    HttpServer server;
    /**
     * Grows across all requests, so checks look for contained bytes rather than comparing whole
     * bodies.
     */
    final ByteArrayOutputStream uploaded = new ByteArrayOutputStream();

    /** An upload server on 127.0.0.1 that keeps the request body and answers JSON. */
    String server() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().transferTo(uploaded);
            // Length 0 sends the body chunked, with no declared length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"saved\":\"ok\"}".getBytes());
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
    }

    @After
    public void stopServer() {
        // Null when the test never started a server.
        if (server != null) server.stop(0);
    }

    static JSONObject data(String callback) throws Exception {
        return new JSONObject(callback.substring(callback.indexOf('{'), callback.lastIndexOf('}') + 1));
    }

    /**
     * Searches newest first and fails with every recorded callback listed if none mentions
     * adapter.
     */
    static JSONObject last(String adapter) throws Exception {
        List<String> got = callbacks();
        for (int i = got.size() - 1; i >= 0; i--)
            if (got.get(i).contains(adapter)) return data(got.get(i));
        throw new AssertionError("no " + adapter + " in " + got);
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void musicPlay() {
        start();
        // Gives the shadow player media info for any source, so setting a data source and starting
        // succeed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        call("{'adapter':'MusicPlay','action':'play','url':'http://127.0.0.1:1/song.mp3','loop':true}");
        // The player is held in field player of the adapter's play field.
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(JsAdapterHelper.jsAdapter, "play"), "player");
        assertEquals(DataSource.toDataSource("http://127.0.0.1:1/song.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        call("{'adapter':'MusicPlay','action':'pause'}");
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        // A second pause resumes playback and also turns looping off.
        call("{'adapter':'MusicPlay','action':'pause'}");
        assertTrue(player.isPlaying());
        assertFalse(player.isLooping());
        call("{'adapter':'MusicPlay','action':'stop'}");
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        call("{'adapter':'MusicPlay','action':'play','url':'https://127.0.0.1:1/song.mp3'}");
        // A new play reuses the same player with the new data source.
        assertEquals(DataSource.toDataSource("https://127.0.0.1:1/song.mp3"), shadowOf(player).getDataSource());
    }

    @Test
    public void recordAudio() throws Exception {
        start();
        grant(Manifest.permission.RECORD_AUDIO);
        // With time 3 the last four callbacks are one carrying the path, progress 2, progress 1
        // and finally a duration of 2.
        call("{'adapter':'RecordAudio','action':'start','time':3}");
        String path = data(await("onStop")).getString("path");
        List<String> got = callbacks();
        assertEquals(path, data(got.get(got.size() - 4)).getString("path"));
        assertEquals(2, data(got.get(got.size() - 3)).getInt("progress"));
        assertEquals(1, data(got.get(got.size() - 2)).getInt("progress"));
        assertEquals(2, data(got.get(got.size() - 1)).getInt("duration"));
        assertTrue(new File(path).length() > 0);

        call("{'adapter':'RecordAudio','action':'start','time':5}");
        String second = last("onStart").getString("path");
        // A 5-second recording counts down from 4; it is stopped early, and onStop reports the
        // second path.
        await("\"progress\":4");
        assertNotEquals(path, second);
        call("{'adapter':'RecordAudio','action':'stop'}");
        assertEquals(second, last("onStop").getString("path"));

        start(); // a new page uploads the last recording
        // The recording made under the previous activity is still the one uploaded, and onComplete
        // carries the server's JSON.
        call("{'adapter':'RecordAudio','action':'upload','url':'" + server() + "'}");
        assertEquals("ok", data(await("onComplete")).getString("saved"));
        // ISO-8859-1 turns each byte into one character, so the raw multipart body can be searched
        // as text.
        assertTrue(uploaded.toString("ISO-8859-1").contains(new File(second).getName()));
    }

    @Test
    public void recordVideo() throws Exception {
        ObsaLinActivity main = start();
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        call("{'adapter':'RecordVideo','time':5,'url':'" + server() + "'}");
        RecordVideoActivity screen = Robolectric.buildActivity(RecordVideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The time limit is shown as the progress text, and upload stays disabled until something
        // is recorded.
        assertEquals("5", ((TextView) screen.findViewById(R.id.vedioRecordProgressText)).getText().toString());
        View record = screen.findViewById(R.id.recordVideoBtn), upload = screen.findViewById(R.id.vedioUploadBtn);
        assertFalse(upload.isEnabled());

        record.performClick();
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(screen.recorder).getState());
        String path = shadowOf(screen.recorder).getOutputPath();
        // The shadow recorder writes no file, so content is written at its output path for the
        // upload and thumbnail.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write("recorded video".getBytes());
        }
        // A frame at 2,000,000 microseconds, 2 seconds, gives the thumbnail step a bitmap to save
        // as videothumb.jpg.
        ShadowMediaMetadataRetriever.addFrame(path, 2000000, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        record.performClick();
        // The second click stops recording, releases the recorder and enables upload.
        assertNull(screen.recorder);
        assertTrue(upload.isEnabled());
        assertTrue(new File(AppConfig.cachepath + "videothumb.jpg").exists());

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        View play = screen.findViewById(R.id.vedioRecordPlayBtn);
        play.performClick();
        assertEquals(DataSource.toDataSource(path), shadowOf(screen.mediaPlayer).getDataSource());
        assertTrue(screen.mediaPlayer.isPlaying());
        shadowOf(screen.mediaPlayer).invokeCompletionListener();
        // When playback completes the play button is visible again.
        assertEquals(View.VISIBLE, play.getVisibility());
        screen.findViewById(R.id.CameraSwitchBtn).performClick();
        // Switching cameras leaves a camera open.
        assertNotNull(ReflectionHelpers.getField(screen, "camera"));

        upload.performClick();
        await("onComplete");
        // The uploaded body contains the bytes written to the recording.
        assertTrue(uploaded.toString("ISO-8859-1").contains("recorded video"));

        // Home takes the surface: playback and its ticks end, then a recording and the camera
        play.performClick();
        // The playback timer, read before the surface goes away.
        Timer ticks = ReflectionHelpers.getField(screen.mediaPlayer, "timer");
        screen.surfaceDestroyed(null);
        // Timer.schedule throws IllegalStateException once the timer is cancelled, which shows
        // that losing the surface cancelled it.
        assertThrows(IllegalStateException.class, () -> ticks.schedule(new TimerTask() { public void run() {} }, 0));
        // The surface is restored at 320 by 240 before recording again.
        screen.surfaceChanged(null, 0, 320, 240);
        record.performClick();
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        screen.surfaceDestroyed(null);
        assertNull(screen.recorder);
        // Losing the surface while recording releases the recorder and the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void videoPlayer() {
        ObsaLinActivity main = start();
        call("{'adapter':'VideoPlayer','url':'http://127.0.0.1:1/movie.mp4'}");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // VideoPlayer opens its screen with request code 17, which starts the given URI.
        assertEquals(17, started.requestCode);
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class, started.intent).setup().get();
        ShadowVideoView video = shadowOf((android.widget.VideoView) screen.findViewById(R.id.videoView));
        assertEquals("http://127.0.0.1:1/movie.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("加载视频失败，请检查视频资源是否存在。", ShadowToast.getTextOfLatestToast());
        // A playback error shows a toast and finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aliPlayer() throws Exception {
        start();
        SurfaceView surface = JsAdapterHelper.jsAdapter.surfaceView;
        // Without a surface view, play only shows a toast; the view is restored afterwards.
        JsAdapterHelper.jsAdapter.surfaceView = null;
        call("{'adapter':'AliPlayer','action':'play','url':'http://127.0.0.1:1/live.m3u8'}");
        assertEquals("请准备播放视图", ShadowToast.getTextOfLatestToast());
        JsAdapterHelper.jsAdapter.surfaceView = surface;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Every new shadow player reports 640 by 360, the size onPrepared passes on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        // Play without a url shows a toast even after an earlier url, since that earlier call
        // failed.
        call("{'adapter':'AliPlayer','action':'play'}");
        assertEquals("请设置播放地址", ShadowToast.getTextOfLatestToast());
        call("{'adapter':'AliPlayer','action':'play','url':'http://127.0.0.1:1/live.m3u8'}");
        JSONObject prepared = data(await("onPrepared"));
        assertEquals(640, prepared.getInt("width"));
        assertEquals(360, prepared.getInt("height"));
        int height = surface.getLayoutParams().height;
        // Once prepared, the surface gets a positive height derived from the video.
        assertTrue(height > 0);
        call("{'adapter':'AliPlayer','action':'fullscreen'}");
        // Fullscreen sets the height to -1, MATCH_PARENT, and leaving fullscreen restores the
        // earlier height.
        assertEquals(-1, surface.getLayoutParams().height);
        call("{'adapter':'AliPlayer','action':'exitfullscreen'}");
        assertEquals(height, surface.getLayoutParams().height);
        call("{'adapter':'AliPlayer','action':'stop'}");
        await("onStopped");

        // a recreated activity gets a player of its own
        AliMediaPlayer.factory(JsAdapterHelper.jsAdapter.activity, surface, JsAdapterHelper.jsAdapter);
        start();
        JsAdapterHelper page = JsAdapterHelper.jsAdapter;
        AliMediaPlayer.factory(page.activity, page.surfaceView, page);
        // After the activity restarts, the factory rebinds the static player to the new page's
        // helper.
        assertSame(page, ((AliMediaPlayer) ReflectionHelpers.getStaticField(AliMediaPlayer.class, "mediaPlayer")).jsAdapter);
    }

    @Test
    public void vitamioPlayer() {
        ObsaLinActivity main = start();
        call("{'adapter':'VitamioPlayer','url':'http://127.0.0.1:1/film.mp4'}");
        assertEquals("http://127.0.0.1:1/film.mp4",
                shadowOf((android.widget.VideoView) main.findViewById(R.id.vitamio_surface_view)).getVideoPath());
    }

    @Test
    public void live() throws Exception {
        ObsaLinActivity main = start();
        call("{'adapter':'Live','action':'launch'}");
        // launch without an id shows a toast and starts nothing.
        assertEquals("视频直播ID不能为空", ShadowToast.getTextOfLatestToast());
        call("{'adapter':'Live','action':'launch','id':'room8','url':'rtmp://127.0.0.1/live/room8'}");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(34, started.requestCode);
        ActivityController<VedioLiveActivity> controller = Robolectric.buildActivity(VedioLiveActivity.class, started.intent).setup();
        VedioLiveActivity screen = controller.get();
        idle();
        // The live screen loads liveui.html once idle has run its posted work.
        assertTrue(urls.contains("file:///android_asset/liveui.html"));

        call("{'adapter':'Live','action':'preview'}");
        // preview creates the beauty filter, and start begins pushing and reports the room id.
        assertNotNull(screen.taoBeautyFilter);
        call("{'adapter':'Live','action':'start'}");
        assertTrue(screen.pusher.isPushing());
        assertEquals("room8", data(await("onStart")).getString("id"));
        call("{'adapter':'Live','action':'beautylevel','level':3}");
        assertFalse(screen.beautyOn);
        // beautylevel 3 turns beautyOn off and sets the pusher's beautyWhite to 70.
        assertEquals(70, (int) ReflectionHelpers.getField(screen.pusher, "beautyWhite"));
        call("{'adapter':'Live','action':'pause'}");
        // pause and resume toggle the pusher's paused field.
        assertTrue((boolean) ReflectionHelpers.getField(screen.pusher, "paused"));
        call("{'adapter':'Live','action':'resume'}");
        assertFalse((boolean) ReflectionHelpers.getField(screen.pusher, "paused"));
        call("{'adapter':'Live','action':'stop'}");
        assertFalse(screen.pusher.isPushing());
        call("{'adapter':'Live','action':'start'}");

        // Tearing down the screen while it is pushing sends onStop with the room id and URL.
        controller.pause().stop().destroy();
        JSONObject stopped = data(await("onStop"));
        assertEquals("room8", stopped.getString("id"));
        assertEquals("rtmp://127.0.0.1/live/room8", stopped.getString("url"));
    }
}
