/*
 * Plays a looping alert sound for timed events and overrides the device ringer mode and music
 * volume while it plays. A single shared instance holds the player. The first time startPaly runs
 * after a stop, it saves the current ringer mode and music volume. It then adjusts them according
 * to the forced-ringing flag and starts playback under a shared lock. stopPlay stops and releases
 * the player and writes the saved values back, so it must follow startPaly for the device settings
 * to return to their earlier state.
 */
package com.briviro.dorsatia.timemanage.managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.ReentrantLockManager;
import com.briviro.dorsatia.timemanage.R;

public class AlartEventPaly {

    private static AlartEventPaly alartPaly;
    private AudioManager audioManager = (AudioManager) MainApplication.getContext().getSystemService(Context.AUDIO_SERVICE);

    private MediaPlayer mMediaPlayer;
    /**
     * Ringer mode and music volume saved before the first override; -1 means nothing is saved,
     * which is the state after construction and after stopPlay has restored them.
     */
    private int ringMode=-1;
    private int volume=-1;

    private AlartEventPaly(Context context){
        mMediaPlayer = MediaPlayer.create(context, R.raw.alart);
    }


    /**
     * Double-checked creation of the shared instance; the context is used only when an instance is
     * made, to create the player, and a new one is made after stopPlay has cleared the field.
     */
    public static AlartEventPaly getInstance(Context context) {
        if (alartPaly == null) {
            synchronized (AlartEventPaly.class) {
                if (alartPaly == null) {
                    alartPaly = new AlartEventPaly(context);
                }
            }
        }
        return alartPaly;
    }
    public void startPaly(final int muteForcedRinging) {
        // The original settings are saved only once, so a second start before stopPlay does not
        // record values the first start already changed.
        if (ringMode==-1){
            ringMode = audioManager.getRingerMode();
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Settings as of this call, which the completion listener restores when forced ringing is
        // on.
        final  int currentMode = audioManager.getRingerMode();
        final  int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Forced ringing (flag 1) sets the ringer to normal and pushes music volume up: it
        // requests the larger of the stream maximum and 100, repeats the request, then reads the
        // volume back and sets it to the maximum if it is still lower. Otherwise, if the saved
        // mode was vibrate or silent, the sound is muted with vibrate mode and zero volume.
        if (muteForcedRinging==1){
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//最大音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC ,max>=100 ? max : 100,0);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC ,max>=100 ? max : 100,0);
            int curre =  audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (curre < max){
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
            }
        }else if (ringMode == AudioManager.RINGER_MODE_VIBRATE||ringMode == AudioManager.RINGER_MODE_SILENT){
            audioManager.setRingerMode( AudioManager.RINGER_MODE_VIBRATE );
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
        }
        LogUtils.d("startPlay---"+muteForcedRinging+"--"+ringMode+"--"+volume);
        // The shared lock makes the isPlaying check and the start one step; the finally block
        // releases it on the early return and on any exception too.
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        try {
            // A sound that is already playing is left alone, so overlapping alerts do not restart
            // it.
            if (mMediaPlayer.isPlaying()){
                return;
            }
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (muteForcedRinging==1){
                        audioManager.setRingerMode(currentMode);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC , current ,AudioManager.FLAG_PLAY_SOUND );
                    }
                }
            });
            mMediaPlayer.start();

        }  catch (Exception e){
            e.printStackTrace();
        }finally {
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
    }

    /**
     * The player is stopped and released, and the shared instance cleared, only when it is
     * playing; the saved ringer mode and volume are restored in either case and reset to -1.
     */
    public void stopPlay(){
        if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            alartPaly = null;
        }
        LogUtils.d("stopPlay--"+ringMode+"---"+volume);
        if (ringMode!=-1){
            audioManager.setRingerMode(ringMode);
            ringMode=-1;
        }
        if (volume!=-1){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            volume=-1;
        }
    }
}
