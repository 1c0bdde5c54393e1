package com.briviro.dorsatia.parent.sleepmode.models;

/**
 * 一个睡眠时间段。status: 1 开启, 0 关闭
 */
public class Times {
    private int timeId;
    private String startTime;
    private String endTime;
    private int status;

    public int getTimeId() {
        return timeId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }
}
