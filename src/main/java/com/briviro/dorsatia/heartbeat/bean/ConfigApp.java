package com.briviro.dorsatia.heartbeat.bean;

/**
 * 请求配置时上报的应用信息
 */
public class ConfigApp {
    private String appName;
    private String appPackage;
    private String version;
    private int versionCode;
    private int isSystem;
    private String mark;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
