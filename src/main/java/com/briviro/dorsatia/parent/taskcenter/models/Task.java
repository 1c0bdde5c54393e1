package com.briviro.dorsatia.parent.taskcenter.models;

/**
 * 任务中心的一个活动
 */
public class Task {
    private String activityName;
    private String iconUrl;
    private String activityUrl;
    private String shareBillId;

    public String getActivityName() {
        return activityName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getShareBillId() {
        return shareBillId;
    }
}
