/*
 * Adds control and usage state to BaseApp: whether the app is controlled, whether it is a system
 * app, and today's controlled and total usage intervals.
 */
package com.briviro.dorsatia.parent.models;

import com.briviro.dorsatia.parent.ios.models.BaseApp;

public class AndroidApp extends BaseApp {

    private boolean isControl;
    private boolean isSystem;

    private int todayControlUsedInterval;
    private int todayUsedInterval;

    /**
     * Writes the same isControl field as setIsControl, so either setter changes what isControl()
     * returns.
     */
    public void setControl(boolean control) {
        isControl = control;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public void setSystem(boolean system) {
        isSystem = system;
    }

    /**
     * 今日控制的间隔
     */
    public int getTodayControlUsedInterval() {
        return todayControlUsedInterval;
    }

    /**
     * 今日控制的间隔
     */
    public void setTodayControlUsedInterval(int todayControlUsedInterval) {
        this.todayControlUsedInterval = todayControlUsedInterval;
    }

    /**
     * 今日使用间隔
     */
    public int getTodayUsedInterval() {
        return todayUsedInterval;
    }

    /**
     * 今日使用间隔
     */
    public void setTodayUsedInterval(int todayUsedInterval) {
        this.todayUsedInterval = todayUsedInterval;
    }

    public boolean isControl() {
        return isControl;
    }

    public void setIsControl(boolean isControl) {
        this.isControl = isControl;
    }

    /**
     * Prints only the two intervals and isControl; isSystem and the BaseApp fields are left out.
     */
    @Override
    public String toString() {
        return "AndroidApp{" +
                ", todayControlUsedInterval=" + todayControlUsedInterval +
                ", todayUsedInterval=" + todayUsedInterval +
                ", isControl=" + isControl +
                '}';
    }


}
