package com.briviro.dorsatia.parent.models;

import com.briviro.dorsatia.parent.guard.AppInfo;

import java.util.List;

/**
 * Lock settings: a control time, separate lists of system and other AppInfo entries, and a status
 * code. The boxed Long and Integer fields stay null until set.
 */
public class GuardLockInfoBean {

    private Long controlTime;
    private List<AppInfo> systemApps;
    private List<AppInfo> otherApps;
    private Integer status;

    public Long getControlTime() {
        return controlTime;
    }

    public void setControlTime(Long controlTime) {
        this.controlTime = controlTime;
    }

    public List<AppInfo> getSystemApps() {
        return systemApps;
    }

    public void setSystemApps(List<AppInfo> systemApps) {
        this.systemApps = systemApps;
    }

    public List<AppInfo> getOtherApps() {
        return otherApps;
    }

    public void setOtherApps(List<AppInfo> otherApps) {
        this.otherApps = otherApps;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 是否打开
     */
    public boolean isOpen() {
        // Unboxes status, so status must be set before this is called. The result is true only
        // when status is 1.
        return status.intValue() == 1;
    }
}
