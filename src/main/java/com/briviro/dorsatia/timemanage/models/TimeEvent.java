package com.briviro.dorsatia.timemanage.models;

import java.io.Serializable;

/**
 * 时间管理事件。按开始时间（"HH:mm"）排序。
 */
public class TimeEvent implements Serializable, Comparable<TimeEvent> {
    private Integer eventId;// 事件编号，未在服务器创建时为空
    private String childDeviceId;// 事件所归属childid
    private String eventDescription;// 事件描述
    private String startTime;// 事件开始时间 HH:mm
    private String endTime;// 事件结束时间 HH:mm
    private int isAlarm;// 是否开启闹钟
    private int isRepetitionDays;// 是否每天重复
    private int muteForcedRinging;// 静音时是否强制响铃
    private int week;// 星期几（周日为1），0 为每天
    private Long createTime;
    private Long updateTime;

    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public String getChildDeviceId() {
        return childDeviceId;
    }

    public void setChildDeviceId(String childDeviceId) {
        this.childDeviceId = childDeviceId;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

    public int getIsRepetitionDays() {
        return isRepetitionDays;
    }

    public void setIsRepetitionDays(int isRepetitionDays) {
        this.isRepetitionDays = isRepetitionDays;
    }

    public int getMuteForcedRinging() {
        return muteForcedRinging;
    }

    public void setMuteForcedRinging(int muteForcedRinging) {
        this.muteForcedRinging = muteForcedRinging;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int compareTo(TimeEvent another) {
        return startTime.compareTo(another.startTime);
    }
}
