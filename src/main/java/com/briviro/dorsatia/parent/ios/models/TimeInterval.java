/*
 * Describes one time window by optional id, start, end and description. The time getters normalise
 * the stored strings to two-digit "HH:mm", and the setters keep the raw text. The id is a boxed
 * Integer, so it can be null when absent.
 */
package com.briviro.dorsatia.parent.ios.models;

import android.text.TextUtils;

import java.io.Serializable;

public class TimeInterval implements Serializable {
    private Integer timeIntervalId;
    private String startTime;
    private String endTime;
    private String description;

    public Integer getTimeIntervalId() {
        return timeIntervalId;
    }

    public void setTimeIntervalId(Integer timeIntervalId) {
        this.timeIntervalId = timeIntervalId;
    }

    /**
     * Null or empty gives null, text with no colon returns unchanged, and otherwise the first two
     * colon-separated parts are zero-padded, so "6:3" gives "06:03". Parts after the second are
     * dropped.
     */
    public String getStartTime() {
        if (!TextUtils.isEmpty(startTime)) {
            String[] spl = startTime.split(":");
            if (spl.length == 1)
                return startTime;
            else {
                if (spl[0].length() == 1)
                    spl[0] = "0" + spl[0];
                if (spl[1].length() == 1)
                    spl[1] = "0" + spl[1];
                return spl[0] + ":" + spl[1];
            }
        } else
            return null;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Uses the same rule as getStartTime, so "22:5" gives "22:05".
     */
    public String getEndTime() {
        if (!TextUtils.isEmpty(endTime)) {
            String[] spl = endTime.split(":");
            if (spl.length == 1)
                return endTime;
            else {
                if (spl[0].length() == 1)
                    spl[0] = "0" + spl[0];
                if (spl[1].length() == 1)
                    spl[1] = "0" + spl[1];
                return spl[0] + ":" + spl[1];
            }
        } else
            return null;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
