/*
 * Carries the fields for adding a time-management event as a BaseCommand subclass, holding them in
 * private fields exposed through plain getters and setters that store and return values with no
 * checks or conversion. Start and end times are kept as strings, and the alarm and repetition
 * flags as ints.
 */
package com.briviro.dorsatia.timemanage.commands;

import com.briviro.dorsatia.heartbeat.message.BaseCommand;

public class CommandAddTimeManageEventBean extends BaseCommand {
    private String childDeviceId;
    private String eventDescription;
    private String startTime;
    private String endTime;
    private int isAlarm;
    private int isRepetitionDays;
    /**
     * Integer rather than int, so week and eventId can be left null, while the int fields read as
     * 0 when never set.
     */
    private Integer week;
    private Integer eventId;

	/**
	 * An int flag like isAlarm, reading as 0 if its setter is never called.
	 */
	private int muteForcedRinging;

	/**
	 * 获取事件id
	 * @return
     */
	public Integer getEventId() {
		return eventId;
	}

	/**
	 * 设置事件id
	 * @param eventId
     */
	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

	/**
	 * 获取儿童端的设备id
	 * @return
     */
    public String getChildDeviceId() {
        return childDeviceId;
    }

	/**
	 * 设置儿童端的设备id
	 * @param childDeviceId
     */
    public void setChildDeviceId(String childDeviceId) {
        this.childDeviceId = childDeviceId;
    }

	/**
	 * 获取事件描述
	 * @return
     */
    public String getEventDescription() {
        return eventDescription;
    }

	/**
	 * 设置事件描述
	 * @param eventDescription
     */
    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

	/**
	 * 获取开始时间
	 * @return
     */
    public String getStartTime() {
        return startTime;
    }

	/**
	 * 设置开始时间
	 * @param startTime
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

	/**
	 * 获取结束时间
	 * @return
     */
    public String getEndTime() {
        return endTime;
    }

	/**
	 * 设置结束时间
	 * @param endTime
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

	/**
	 * 获取闹钟提醒标识
	 * @return
     */
    public int getIsAlarm() {
        return isAlarm;
    }

	/**
	 * 设置闹钟提醒标识
	 * @param isAlarm
     */
    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

	/**
	 * 获取重复标识
	 * @return
     */
    public int getIsRepetitionDays() {
        return isRepetitionDays;
    }

	/**
	 * 设置重复标识
	 * @param isRepetitionDays
     */
    public void setIsRepetitionDays(int isRepetitionDays) {
        this.isRepetitionDays = isRepetitionDays;
    }

	/**
	 * 获取周
	 * @return
     */
    public Integer getWeek() {
        return week;
    }

	/**
	 * 设置周
	 * @param week
     */
    public void setWeek(Integer week) {
        this.week = week;
    }

	public int getMuteForcedRinging() {
		return muteForcedRinging;
	}

	public void setMuteForcedRinging(int muteForcedRinging) {
		this.muteForcedRinging = muteForcedRinging;
	}
}
