/*
 * Carries the fields for updating a time-management event as a BaseCommand subclass, with plain
 * getters and setters that store values unchanged. It holds the same event fields as the add
 * command apart from the muting flag, and keeps the event id as a primitive int.
 */
package com.briviro.dorsatia.timemanage.commands;

import com.briviro.dorsatia.heartbeat.message.BaseCommand;

public class CommandUpdateTimeManageEventBean extends BaseCommand {
    /**
     * A primitive int, so an id that was never set reads as 0 rather than null.
     */
    private int eventId;
    private String childDeviceId;
    private String eventDescription;
    private String startTime;
    private String endTime;
    private int isAlarm;
    private int isRepetitionDays;
    /**
     * Nullable, unlike the int flags, so an unset week can be told apart from 0.
     */
    private Integer week;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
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


    public Integer getWeek() {
        return week;
    }

    public void setWeek(Integer week) {
        this.week = week;
    }
}
