/*
 * Serializable record of one usage session: its start time as a string and the length of that
 * session.
 */
package com.briviro.dorsatia.parent.models;

import java.io.Serializable;

// 记录使用时间详情
public class AppUsedDetail implements Serializable {
    /**
     * 使用开始时间
     */
    private String startime;
    /**
     * 本次使用间隔
     */
    private int usedInterval;

    public String getStartime() {
        return startime;
    }

    public void setStartime(String startime) {
        this.startime = startime;
    }

    public int getUsedInterval() {
        return usedInterval;
    }

    public void setUsedInterval(int usedInterval) {
        this.usedInterval = usedInterval;
    }

}
