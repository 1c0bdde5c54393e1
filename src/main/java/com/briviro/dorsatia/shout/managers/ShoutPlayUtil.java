/*
 * Plays recorded voice files through one shared MediaPlayer held by a lazily created singleton.
 * For shout messages it forces the ringer to normal and raises music volume to the maximum before
 * playback. It then restores the ringer mode and volume saved before the first raise when playback
 * completes, when the file is missing, or when an error occurs. Playback setup runs under the
 * app-wide reentrant lock from ReentrantLockManager, so it is serialized with other code that
 * takes that lock, such as the voice database.
 */
package com.briviro.dorsatia.shout.managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.briviro.dorsatia.base.utils.local.ReentrantLockManager;
import com.briviro.dorsatia.shout.managers.constant.VoiceType;

import java.io.File;

/**
 * 播放录音
 */
public class ShoutPlayUtil {
    private MediaPlayer mMediaPlayer;
    private Context context;
    /**
     * Only the context from the first getInstance call is kept; later calls get the same instance
     * whatever context they pass.
     */
    private static ShoutPlayUtil shoutPlayUtil;
    private AudioManager audioManager;
    /**
     * True while the saved ringer mode and volume are waiting to be restored, so back-to-back
     * shouts do not overwrite the saved values with already-raised ones.
     */
    private boolean volumeRaised;
    private int savedRingerMode;
    private int savedMusicVolume;


    private ShoutPlayUtil(Context context) {
        this.context = context;
        mMediaPlayer = new MediaPlayer();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static ShoutPlayUtil getInstance(Context context) {
        if (shoutPlayUtil == null) {
            synchronized (ShoutPlayUtil.class) {
                if (shoutPlayUtil == null) {
                    shoutPlayUtil = new ShoutPlayUtil(context);
                }
            }
        }
        return shoutPlayUtil;
    }


    /**
     * Steps run in this order: save the audio state, raise it for shouts, stop and reset the
     * player, then load, prepare and start the file, all while holding the shared lock.
     */
    public void palyVoice(final int voiceType, final String filePath) {
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        try {
        // Ringer mode and music volume are captured before the first raise so the completion listener
        // can restore them.
        if (!volumeRaised) {
            savedRingerMode = audioManager.getRingerMode();
            savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (voiceType == VoiceType.SHOUT.type) {
            //音量控制,调大手机音量
            volumeRaised = true;
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max >= 100 ? max : 100, AudioManager.FLAG_PLAY_SOUND);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max >= 100 ? max : 100, AudioManager.FLAG_PLAY_SOUND);
            // The volume is read back after the repeated sets; if it is still below the stream
            // maximum, it is set to exactly max.
            int curre = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (curre < max) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_PLAY_SOUND);

            }
        }


            // Stopping first lets a new message cut off whatever is playing now.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // reset returns the player to its idle state, which setDataSource requires even after
            // a previous file was loaded.
            mMediaPlayer.reset();
            if (new File(filePath).exists()) {

                mMediaPlayer.setDataSource(filePath);
                // prepare is synchronous, so decoding setup happens while the shared lock is still
                // held.
                mMediaPlayer.prepare();
                //监听播放完成的事件
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //音量控制,恢复手机音量
                        if (voiceType == VoiceType.SHOUT.type) {
                            // Restores the values captured before the volume was first raised.
                            restoreVolume();
                        }
                    }
                });
                // The completion listener is replaced on every call, so only the most recent call
                // decides whether completion restores volume; restoreVolume does nothing if no
                // raise is pending.
                mMediaPlayer.start();
            } else {
                // When the file is missing nothing plays, so any raised volume is put back at once
                // instead of waiting for a completion that never comes.
                restoreVolume();
            }
        } catch (Exception e) {
            // Failures from setDataSource, prepare or start are swallowed here after logging, and
            // the volume is restored the same way as for a missing file.
            e.printStackTrace();
            restoreVolume();
        } finally {
            // Unlocking in finally releases the lock on every path, including exceptions.
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
    }

    /**
     * Clearing the flag before touching audio makes repeated calls no-ops; volume is restored
     * before ringer mode, and errors from either call are only logged.
     */
    private void restoreVolume() {
        if (volumeRaised) {
            volumeRaised = false;
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, AudioManager.FLAG_PLAY_SOUND);
                audioManager.setRingerMode(savedRingerMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives direct access to the shared player; calls made through it do not take the shared lock.
     */
    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }
}
