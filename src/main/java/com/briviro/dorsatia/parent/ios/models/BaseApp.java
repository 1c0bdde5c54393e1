package com.briviro.dorsatia.parent.ios.models;

import java.io.Serializable;

/**
 * 孩子设备上的一个应用。status 为 2 时灰色显示；groupType 是所在分组的类型
 */
public class BaseApp implements Serializable {
    private String appPackage;
    private String appName;
    private String iconUrl;
    private int groupType;
    private int status;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
