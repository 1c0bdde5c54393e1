/*
 * Request body for adding a group: a group type defaulting to 3, start and end times, a limit
 * interval, a remaining-interval flag defaulting to 2, a week string and the app package names.
 * The time getters turn "H:M" text into two-digit hours and minutes, return text with no colon as
 * stored, and return null for null or empty text.
 */
package com.briviro.dorsatia.parent.models.http;

import android.text.TextUtils;

import java.util.ArrayList;

public class AddPolicyItem {
    /**
     * 组的类型（3自定义分组 2游戏应用 5黑名单应用
     */
    private int groupType = 3;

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

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getStartTime() {
        // For example "7:5" splits into "7" and "5", each one-character part gets a leading 0, and
        // the result is "07:05"; "10:30" comes back unchanged. Parts after the second are dropped,
        // so "7:5:9" also gives "07:05".
        if (!TextUtils.isEmpty(startTime)) {
            String[] spl = startTime.split(":");
            // split drops trailing empty strings, so "7:" yields one part and is returned as
            // stored, just like "7".
            if (spl.length == 1) {
                return startTime;
            } else {
                spl[0] = spl[0].length() == 1 ? "0" + spl[0] : spl[0];
                spl[1] = spl[1].length() == 1 ? "0" + spl[1] : spl[1];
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
        // Same padding as getStartTime, applied to endTime; "9:0" becomes "09:00".
        if (!TextUtils.isEmpty(endTime)) {
            String[] spl = endTime.split(":");
            if (spl.length == 1) {
                return endTime;
            } else {
                spl[0] = spl[0].length() == 1 ? "0" + spl[0] : spl[0];
                spl[1] = spl[1].length() == 1 ? "0" + spl[1] : spl[1];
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
}
