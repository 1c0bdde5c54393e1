/*
 * Request body for changing a group: start and end times, a limit interval, a remaining-interval
 * flag defaulting to 2, a week string and the app package names, with no group type. The time
 * getters pad "H:M" text to two-digit parts as AddPolicyItem does, and addPkg and removePkg edit
 * the package list in place.
 */
package com.briviro.dorsatia.parent.models.http;

import android.text.TextUtils;

import java.util.ArrayList;

public class MotifyGroup {
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */

    private String endTime;
    /**
     * 使用间隔
     */
    private int limitInterval;
    /**
     * 剩余使用时间是否重新计算 2-重新计算 0-不算 1-算
     */
    private int remainingIntevalState = 2;
    /**
     * 星期 1,2,3,4,6 1表示周日，7表示周六；逗号分割
     */
    private String week;

    /**
     * 该分组下的应用包名集合
     */
    private ArrayList<String> appPackages;

    public String getStartTime() {
        // For example "9:0" gives "09:00" and "12:30" is returned unchanged; null or empty text
        // gives null.
        if (!TextUtils.isEmpty(startTime)) {
            String[] spl = startTime.split(":");
            // split drops trailing empty strings, so both "9" and "9:" take this branch and come
            // back as stored.
            if (spl.length == 1) {
                return startTime;
            } else {
                spl[0] = spl[0].length() == 1 ? "0" + spl[0]: spl[0];
                spl[1] = spl[1].length() == 1 ? "0" + spl[1]: spl[1];

                return spl[0] + ":" + spl[1];
            }
        } else {
            return null;
        }
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        // Same padding as getStartTime, applied to endTime.
        if (!TextUtils.isEmpty(endTime)) {
            String[] spl = endTime.split(":");
            if (spl.length == 1) {
                return endTime;
            } else {
                spl[0] = spl[0].length() == 1 ? "0" + spl[0]: spl[0];
                spl[1] = spl[1].length() == 1 ? "0" + spl[1]: spl[1];

                return spl[0] + ":" + spl[1];
            }
        } else {
            return null;
        }
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getLimitInterval() {
        return limitInterval;
    }

    public void setLimitInterval(int limitInterval) {
        this.limitInterval = limitInterval;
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
     * Creates the list on the first add; duplicates are not checked, so adding the same package
     * twice stores it twice.
     */
    public void addPkg(String pkg) {
        if (appPackages == null) {
            appPackages = new ArrayList<String>();
        }
        appPackages.add(pkg);
    }

    /**
     * Removes only the first equal entry; a null list or a package not in it leaves everything
     * unchanged.
     */
    public void removePkg(String pkg) {
        if (appPackages != null) {
            appPackages.remove(pkg);
        }
    }
}
