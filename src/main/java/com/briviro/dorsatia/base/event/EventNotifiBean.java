package com.briviro.dorsatia.base.event;

import android.app.PendingIntent;

/**
 * 请求弹出一条系统通知：内容、通知 id、点击后打开的 PendingIntent
 */
public class EventNotifiBean {
    private String content;
    private int notifiId;
    private PendingIntent pendingIntent;

    public EventNotifiBean(String content, int notifiId, PendingIntent pendingIntent) {
        this.content = content;
        this.notifiId = notifiId;
        this.pendingIntent = pendingIntent;
    }

    public String getContent() {
        return content;
    }

    public int getNotifiId() {
        return notifiId;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
