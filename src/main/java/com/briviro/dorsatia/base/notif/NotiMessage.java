package com.briviro.dorsatia.base.notif;

/**
 * 消息中心的一条消息。h5 有值时点开网页，否则显示 content。
 */
public class NotiMessage {
    private String title;
    private String content;
    private String h5;
    private int fullScreen;
    private int transparent;
    private long createTime;
    private boolean isLook;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getH5() {
        return h5;
    }

    public int getFullScreen() {
        return fullScreen;
    }

    public int getTransparent() {
        return transparent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isLook() {
        return isLook;
    }

    public void setIsLook(boolean isLook) {
        this.isLook = isLook;
    }
}
