package com.briviro.dorsatia.base.download;

/**
 * 要下载的新版本：下载地址和显示用的版本名
 */
public class VersionUpdateBean {

    private String downloadUrl;
    private String version;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
