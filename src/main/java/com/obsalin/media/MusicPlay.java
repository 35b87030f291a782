/*
 * Plays audio in response to command Bundles. update reads loop and action: play can load a new
 * source through ready and then starts, pause toggles between pausing and starting, and stop
 * stops. ready resets the single owned MediaPlayer and prepares it synchronously, so start in
 * update always follows a finished prepare. payBeep is independent of the instance and plays the
 * bundled beep on a throwaway player. The registered listener callbacks take no action, and
 * onError and onInfo return false to report the event as not handled.
 */
package com.obsalin.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.obsalin.R;

import java.io.IOException;

public class MusicPlay implements MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnBufferingUpdateListener{
    private MediaPlayer player=new MediaPlayer();

    private Activity activity;

    public MusicPlay(Activity activity){

        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        this.activity = activity;
    }

    /**
     * Each call makes a separate player. MediaPlayer.create returns it already prepared, so start
     * can follow at once, and the completion listener releases it when the beep ends.
     */
    public static void payBeep(Context context) throws Exception{

        MediaPlayer player = MediaPlayer.create(context,R.raw.beep);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
        player.start();
    }

    public void update(Bundle jsondict){
        try{

            // Looping is set on every command, so any command without loop, even pause or stop,
            // turns looping off.
            player.setLooping(jsondict.getBoolean("loop",false));

            // If action is missing, getString gives null, and switching on a null string throws a
            // NullPointerException that is caught below. Unknown actions do nothing.
            switch (jsondict.getString("action")){
                case "play":
                    // Without url, play restarts whatever source is already loaded. ready catches
                    // its own IOException, so start still runs when loading failed.
                    if(jsondict.containsKey("url")) ready(jsondict.getString("url"));
                    player.start();
                    break;
                case "pause":
                    if(player.isPlaying()){
                        player.pause();
                    }else{
                        player.start();
                    }
                    break;
                case "stop":
                    // After stop, the player has to be prepared again, which means the next play
                    // needs a url so that ready resets and prepares it.
                    player.stop();
                    break;
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Plays remote or local file URLs directly, anything else as an asset path
    public  void ready(String url){
        try{
            player.reset();
            if(url.indexOf("http://")==-1 && url.indexOf("https://")==-1 && url.indexOf("file:///")==-1){
                // Only the asset branch selects the ring stream.
                player.setAudioStreamType(AudioManager.STREAM_RING);
                AssetFileDescriptor afd = activity.getAssets().openFd(url);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
                // The caller may close the descriptor as soon as setDataSource has returned.
                afd.close();
            }else{
                player.setDataSource(url);
            }
            // prepare blocks until the source is ready, so for a network URL the calling thread
            // waits on the network.
            player.prepare();
        }catch (IOException ioe){
            ioe.printStackTrace();
        }
    }


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }
}
