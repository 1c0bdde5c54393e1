package com.briviro.dorsatia.parent.guard;

/**
 * 功能机白名单里的一个应用（系统应用或第三方应用），由服务器返回
 */
public class AppInfo {

    private String appName;
    private String appPackage;
    private String iconUrl;
    /**
     * 1表示不可改动（固定在白名单里）
     */
    private int setupType;
    /**
     * 是否已在白名单里
     */
    private boolean isChecked;
    /**
     * 孩子是否已卸载
     */
    private boolean isUninsatlled;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getSetupType() {
        return setupType;
    }

    public void setSetupType(int setupType) {
        this.setupType = setupType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isUninsatlled() {
        return isUninsatlled;
    }

    public void setUninsatlled(boolean uninsatlled) {
        isUninsatlled = uninsatlled;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "appName='" + appName + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", setupType=" + setupType +
                ", isChecked=" + isChecked +
                '}';
    }
}
