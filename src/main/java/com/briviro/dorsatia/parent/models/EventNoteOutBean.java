package com.briviro.dorsatia.parent.models;

import com.briviro.dorsatia.base.template.BaseBean;

/**
 * Summary counters for a child device: device usage, eye-protection and killed intervals, days
 * enrolled, and a pickup time. There is no logic beyond accessors, so an unset counter reads 0,
 * just like a real zero.
 */
public class EventNoteOutBean extends BaseBean {

    private int deviceUsedInterval;
    private int eyeprotectedInterval;
    private int killedInterval;
    private int enrolledDays;
    private long pickupTime;

    public int getDeviceUsedInterval() {
        return deviceUsedInterval;
    }

    public void setDeviceUsedInterval(int deviceUsedInterval) {
        this.deviceUsedInterval = deviceUsedInterval;
    }

    public int getEyeprotectedInterval() {
        return eyeprotectedInterval;
    }

    public void setEyeprotectedInterval(int eyeprotectedInterval) {
        this.eyeprotectedInterval = eyeprotectedInterval;
    }

    public int getKilledInterval() {
        return killedInterval;
    }

    public void setKilledInterval(int killedInterval) {
        this.killedInterval = killedInterval;
    }

    public int getEnrolledDays() {
        return enrolledDays;
    }

    public void setEnrolledDays(int enrolledDays) {
        this.enrolledDays = enrolledDays;
    }

    public long getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(long pickupTime) {
        this.pickupTime = pickupTime;
    }
}
