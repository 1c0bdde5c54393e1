package com.briviro.dorsatia.shout.managers;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音：用 MediaRecorder 把 AMR 录到指定文件，并给出当前音量。
 * 语音文件放在 files/audio 下：发出的在 to，收到的在 from。
 */
public class SoundMeter {
    private MediaRecorder mRecorder;

    /**
     * 开始新的录音，还在录的先停掉。没有录音权限或麦克风被占用时不抛出，调用方再检查文件。
     */
    public void start(Context context, String fileName) {
        stop();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(fileName);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // 录音太短时 stop 会抛出
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 自上次调用以来的最大振幅，约 0~12
     */
    public double getAmplitude() {
        if (mRecorder != null) {
            return mRecorder.getMaxAmplitude() / 2700.0;
        }
        return 0;
    }

    public static String getAudioToDir(Context context) {
        return getAudioDir(context, "to");
    }

    public static String getAudioFromDir(Context context) {
        return getAudioDir(context, "from");
    }

    /**
     * 以分隔符结尾，文件名直接接在后面
     */
    private static String getAudioDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), "audio" + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
