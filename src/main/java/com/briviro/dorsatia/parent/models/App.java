package com.briviro.dorsatia.parent.models;

import java.io.Serializable;
import java.util.List;

/**
 * 应用使用记录中的一个应用
 */
public class App implements Serializable {
    private String appPackage;
    private String appName;
    private String iconUrl;
    /**
     * 使用时长（秒）
     */
    private Integer usedInterval;
    private int controlStatus;
    private List<AppUsedDetail> appUsedDetails;
    /**
     * 列表中是否展开使用详情，只在本地使用
     */
    private boolean isVisible;

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Integer getUsedInterval() {
        return usedInterval;
    }

    public int getControlStatus() {
        return controlStatus;
    }

    public List<AppUsedDetail> getAppUsedDetails() {
        return appUsedDetails;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
