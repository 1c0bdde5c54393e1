package com.briviro.dorsatia.base.bean.heartbeat;

import com.briviro.dorsatia.base.template.BaseBean;

public class ScreenTrackNet extends BaseBean {
    private long startTime;
    private int usedInterval;
    private String appPackage;

    public ScreenTrackNet() {

    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getUsedInterval() {
        return usedInterval;
    }

    public void setUsedInterval(int usedInterval) {
        this.usedInterval = usedInterval;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    @Override
    public String toString() {
        return "ScreenTrack{" +
                ", startTime=" + startTime +
                ", usedInterval=" + usedInterval +
                ", appPackage='" + appPackage + '\'' +
                '}';
    }


}
