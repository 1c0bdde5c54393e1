package com.briviro.dorsatia.parent.ios.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * iOS 管控分组：分组的应用、可用时间段和星期（"1,2,3"，1 为周日）
 */
public class ControlAppGroup implements Serializable {
    private int groupId;
    private int groupType;
    private String week;
    private List<TimeInterval> timeIntervals;
    private ArrayList<BaseApp> apps;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<TimeInterval> getTimeIntervals() {
        return timeIntervals;
    }

    public void setTimeIntervals(List<TimeInterval> timeIntervals) {
        this.timeIntervals = timeIntervals;
    }

    public ArrayList<BaseApp> getApps() {
        return apps;
    }

    public void setApps(ArrayList<BaseApp> apps) {
        this.apps = apps;
    }

    /**
     * 追加应用，列表为空时先创建
     */
    public void addApps(ArrayList<BaseApp> newApps) {
        if (apps == null) {
            apps = new ArrayList<>();
        }
        apps.addAll(newApps);
    }

    /**
     * 分组内应用的包名，每次按当前应用重新生成；没有应用时为null
     */
    public ArrayList<String> getPackages() {
        if (apps == null) {
            return null;
        }
        ArrayList<String> packages = new ArrayList<>();
        for (BaseApp app : apps) {
            packages.add(app.getAppPackage());
        }
        return packages;
    }
}
