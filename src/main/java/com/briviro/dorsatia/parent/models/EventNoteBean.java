package com.briviro.dorsatia.parent.models;

import com.briviro.dorsatia.base.template.BaseBean;

/**
 * One event entry with an id, a time, an icon URL and a description.
 */
public class EventNoteBean extends BaseBean {

    private int eventId;  //事件ID
    private long eventTime; //事件时间
    private String iconUrl; //事件图标地址
    private String eventDescription;//事件描述

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    /**
     * An unset time (0) is replaced by the current clock. Each call on such an entry returns a
     * later value, and the field itself stays 0.
     */
    public long getEventTime() {
        if(eventTime==0l){
            return System.currentTimeMillis();
        }
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }
}
