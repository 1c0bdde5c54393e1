/*
 * Carries one schedule entry: start and end times, a week value, the app packages it covers and a
 * list of TimeInterval entries. The two time getters pad the hour and minute parts to two digits,
 * and the setters store raw strings. removePkg edits the package list in place.
 */
package com.briviro.dorsatia.parent.ios.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IosMotityBean {

    private String startTime;

    private String endTime;
    private String week;
    private ArrayList<String> appPackages;
    private List<TimeInterval> timeIntervals;

    public List<TimeInterval> getTimeIntervals() {
        return timeIntervals;
    }

    public void setTimeIntervals(List<TimeInterval> timeIntervals) {
        this.timeIntervals = timeIntervals;
    }

    /**
     * Normalises the stored value on each read: null or empty gives null, a value with no colon
     * comes back unchanged, and otherwise the first two parts are padded, so "7:5" gives "07:05"
     * and "9:30:15" gives "09:30", dropping the seconds.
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
     * Applies the same padding as getStartTime to the end time, so "8:0" gives "08:00".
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

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public ArrayList<String> getAppPackages() {
        return appPackages;
    }

    public void setAppPackages(ArrayList<String> appPackages) {
        this.appPackages = appPackages;
    }

    /**
     * Removes the first entry equal to packageName, if there is one. setAppPackages must have
     * stored a non-null list first, or this call throws NullPointerException.
     */
    public void removePkg(String packageName) {
        this.appPackages.remove(packageName);
    }
}
