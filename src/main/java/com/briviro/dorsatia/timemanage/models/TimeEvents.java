package com.briviro.dorsatia.timemanage.models;

import java.util.List;

/**
 * 服务器返回的全部事件
 */
public class TimeEvents {
    private List<TimeEvent> events;

    public List<TimeEvent> getEvents() {
        return events;
    }
}
