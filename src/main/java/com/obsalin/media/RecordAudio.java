/*
 * Records MP3 audio on command from the JS helper. Factory keeps one static instance and updates
 * its helper and command bundle before dispatching start, stop or upload. Start writes to a new
 * timestamped file under AppConfig.filepath and reports the path. It then runs a one-second Timer
 * that reports the remaining seconds, counts duration and calls Stop when time runs out. Stop
 * reports the path and the counted duration, and Upload sends the last file name through
 * FileUploadAsync. Any exception from a command is reported back as an error bundle.
 */
package com.obsalin.media;

import android.os.Bundle;

import com.czt.mp3recorder.MP3Recorder;
import com.obsalin.core.AppConfig;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.RssBundle;
import com.obsalin.net.FileUploadAsync;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RecordAudio{
    public RecordAudio(JsAdapterHelper helper) {
        jsAdapter = helper;

    }

    JsAdapterHelper jsAdapter;
    Bundle jsondict;

    MP3Recorder mp3Recorder = new MP3Recorder();
    Timer timer;

    String file_name = "";
    int time = 60;
    int duration = 0;


    public void Start() throws Exception{

        // A start while recording is ignored, so the running file and timer stay in place.
        if (mp3Recorder.isRecording()) return;

        file_name = AppConfig.filepath+System.currentTimeMillis()+".mp3";
        jsAdapter.RssAppRecordCallBack(new RssBundle().onStart().keyvalue("path",file_name).getBundle());
        mp3Recorder.setOutFile(new File(file_name));
        mp3Recorder.start();

        final RssBundle bundle = new RssBundle();
        duration = 0;
        // Example: time 10 sets time to 9. Ticks report 9 down to 1, and the ninth tick, about
        // eight seconds after start, brings time to 0 and stops with duration 9.
        time = jsondict.getInt("time", 60)-1;
        timer = new Timer();
        // Reports the remaining seconds every second and stops when time runs out
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                jsAdapter.RssAppRecordCallBack(bundle.onProgress(time).getBundle());
                duration++;
                if (--time <= 0) {
                    cancel();
                    timer.cancel();
                    Stop();
                }
            }
        },0,1000);
    }

    public synchronized void Stop(){

        // The timer is cancelled only while recording, so a stop with no recording still reports
        // the previous path and duration.
        if(mp3Recorder.isRecording()){
            timer.cancel();
            mp3Recorder.stop();
        }
        jsAdapter.RssAppRecordCallBack(new RssBundle().onStop().keyvalue("path",file_name).keyvalue("duration",duration).getBundle());
    }

    public void Upload(){
        FileUploadAsync fileUpload =  new FileUploadAsync(jsAdapter);
        fileUpload.UpLoad(file_name);
    }
    private static RecordAudio audio;

    public static void Factory(JsAdapterHelper helper){
        try {
            if (audio == null) {
                audio = new RecordAudio(helper);
            }
            audio.jsAdapter = helper;
            audio.jsondict = helper.jsondict;

            switch (helper.jsondict.getString("action")) {
                case "start":
                    audio.Start();
                    break;
                case "stop":
                    audio.Stop();
                    break;
                case "upload":
                    audio.Upload();
            }
        }catch (Exception e){Bundle bundle = new RssBundle().onError(e).getBundle();
            helper.RssAppRecordCallBack(bundle);
        }

    }

}
