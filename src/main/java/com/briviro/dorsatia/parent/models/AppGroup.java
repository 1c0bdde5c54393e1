/*
 * A time-limit group of apps: its id and name, a daily window given as "H:mm" strings, a week
 * string, a usage limit, today's used seconds and the apps it covers. The timestamp getters
 * compute their values on each call from week and the time strings through TimeUtil, rather than
 * returning the stored timestamp fields. getAppPackages derives package names from apps, and
 * addPolicy appends apps one at a time. The time-string getters normalise their values, and
 * toString prints those normalised forms.
 */
package com.briviro.dorsatia.parent.models;

import android.text.TextUtils;

import com.briviro.dorsatia.base.template.BaseBean;
import com.briviro.dorsatia.base.utils.local.TimeUtil;

import java.util.ArrayList;

public class AppGroup extends BaseBean {

    private long id;
    private int groupId;
    private int groupType;
    private String groupName;
    private String startTime;
    private String endTime;
    private int limitInterval;
    /**
     * Starts at 2, so a group whose state is never set reports 2, not 0.
     */
    private int remainingIntevalState = 2;
    private String week;
    private int todayInterval;//当天已使用时间

    //控制相关
    private int todayControlUsedInterval;

    /**
     * These two fields are written only by their setters and read only by toString; the getters
     * below do not read them.
     */
    private long startTimestamp;
    private long endTimestamp;

    private String iconUrl;
    /**
     * Reused buffer that getAppPackages refills. It stays null until that method runs with a
     * non-null apps list.
     */
    private ArrayList<String> appPackages;
    private ArrayList<AndroidApp> apps;
    private boolean isControled;


    /**
     * Creates the apps list on first use, so adding to a group that has no list yet starts a new
     * one-element list.
     */
    public void addPolicy(AndroidApp apppolicy){
        if(apps==null){
            apps = new ArrayList<>();
        }
        apps.add(apppolicy);
    }

    /**
     * When TimeUtil.weekTodayAvaible(week) is true, this returns TimeUtil.getomorrow00Time()
     * without reading startTime. Otherwise it parses startTime against today's date.
     */
    public long getStartTimestamp() {
        if(TimeUtil.weekTodayAvaible(week)){
            return TimeUtil.getomorrow00Time();
        }
        return TimeUtil.parseHHmmToday(startTime);
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    /**
     * Same branch as getStartTimestamp: when the week check is true it returns
     * TimeUtil.getToday00Time(); otherwise it parses endTime against today.
     */
    public long getEndTimestamp() {
        if(TimeUtil.weekTodayAvaible(week)){
            return TimeUtil.getToday00Time();
        }
        return TimeUtil.parseHHmmToday(endTime);

    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Pads hour and minute to two digits, so "8:5" becomes "08:05". A value without a colon, or
     * one like "8:" that splits into one part, is returned unchanged. Anything after a second
     * colon is dropped, so "8:05:30" gives "08:05". An empty or null value returns null.
     */
    public String getStartTime() {
        if(TextUtils.isEmpty(startTime)){
            return null;
        }
        String spls[]=startTime.split(":");
        if(spls.length==1){
            return startTime;
        }
        if(spls[0].length()==1){
            spls[0]="0"+spls[0];
        }
        if(spls[1].length()==1){
            spls[1]="0"+spls[1];
        }
        return spls[0]+":"+spls[1];
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Same padding as getStartTime, applied to endTime, so "21:0" becomes "21:00".
     */
    public String getEndTime() {
        if(TextUtils.isEmpty(endTime)){
            return null;
        }
        String spls[]=endTime.split(":");
        if(spls.length==1){
            return endTime;
        }
        if(spls[0].length()==1){
            spls[0]="0"+spls[0];
        }
        if(spls[1].length()==1){
            spls[1]="0"+spls[1];
        }
        return spls[0]+":"+spls[1];
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getRemainingIntevalState() {
        return remainingIntevalState;
    }

    public void setRemainingIntevalState(int remainingIntevalState) {
        this.remainingIntevalState = remainingIntevalState;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getLimitInterval() {
        return limitInterval;
    }

    public void setLimitInterval(int intervalValue) {
        this.limitInterval = intervalValue;
    }

    /**
     * 单位:秒
     */
    public int getTodayInterval() {
        return todayInterval;
    }

    public void setTodayInterval(int todayInterval) {
        this.todayInterval = todayInterval;
    }

    /**
     * Adds to the running total for today, which the getter documents as seconds. There is no
     * upper bound or overflow check.
     */
    public void increaseSecond(int second) {
        todayInterval += second;
    }

    /**
     * Returns null when apps is null. Otherwise it clears and refills the same list object on
     * every call, one package per app in apps order. A list from an earlier call is therefore
     * overwritten by the next call.
     */
    public ArrayList<String> getAppPackages(){
        if(apps==null){
            return null;
        }
        if(appPackages==null){
            appPackages = new ArrayList<>();
        }else{
            appPackages.clear();
        }
        for(AndroidApp app:apps){
            appPackages.add(app.getAppPackage());
        }
        return appPackages;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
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

    public ArrayList<AndroidApp> getApps() {
        return apps;
    }

    public void setApps(ArrayList<AndroidApp> apps) {
        this.apps = apps;
    }

    @Override
    public String toString() {
        // Uses the padded getStartTime/getEndTime values. It prints appPackages only as last
        // filled by getAppPackages, so it shows null if that method was never called.
        return "AppGroup{" +
                "id=" + id +
                ", groupId=" + groupId +
                ", groupType=" + groupType +
                ", groupName='" + groupName + '\'' +
                ", startTime='" + getStartTime() + '\'' +
                ", endTime='" + getEndTime() + '\'' +
                ", limitInterval=" + limitInterval +
                ", remainingIntevalState=" + remainingIntevalState +
                ", week='" + week + '\'' +
                ", todayInterval=" + todayInterval +
                ", todayControlUsedInterval=" + todayControlUsedInterval +
                ", startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                ", iconUrl='" + iconUrl + '\'' +
                ", appPackages=" + appPackages +
                ", apps=" + apps +
                ", isControled=" + isControled +
                '}';
    }

    public boolean isControled() {
        return isControled;
    }

    public void setIsControled(boolean controling) {
        isControled = controling;
    }


}
