package com.briviro.dorsatia.parent.sleepmode.models;

/**
 * 修改一个睡眠(防打扰)时间段。时间为 "HH:mm"，week 如 "1,2,3,4,5"；status: 1 开启, 0 关闭
 */
public class SleepModeRequest {
    private String startTime;
    private String endTime;
    private int status;
    private String week;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
