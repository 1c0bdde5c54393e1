package com.briviro.dorsatia.parent.models;

/**
 * 一份帮助手册。notification 为 1 时表示未读；orderby 小的排在前面
 */
public class Manual {
    private String title;
    private String url;
    private String iconUrl;
    private int orderby;
    private int notification;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getOrderby() {
        return orderby;
    }

    public int getNotification() {
        return notification;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }
}
