package com.briviro.dorsatia.parent.eyeprotect.models;

/**
 * 视力保护配置：连续使用时长和休息时长，单位秒
 */
public class VisionProtectConfig extends BaseVisionProtectConfig {
    private int playTime;
    private int sleepTime;

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }
}
