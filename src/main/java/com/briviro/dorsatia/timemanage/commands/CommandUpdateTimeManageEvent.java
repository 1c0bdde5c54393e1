/*
 * Payload of an update-event command, mirroring the add-event payload field for field so the
 * update handler can copy it into a TimeEvent by JSON name.
 */
package com.briviro.dorsatia.timemanage.commands;

import com.briviro.dorsatia.base.net.message.BaseCommand;

public class CommandUpdateTimeManageEvent extends BaseCommand {
	/**
	 * Primitive int, so a missing id arrives as 0 rather than null, unlike the Integer in the add
	 * payload.
	 */
	private int eventId;// 事件编号
	private String childDeviceId;// 事件所归属childid
	private String eventDescription;// 事件描述
	private String startTime;// 事件开始时间
	private String endTime;// 事件结束时间
	private int isAlarm;// 是否开启闹钟
	private int isRepetitionDays;// 是否重复天数
	/**
	 * Integer, so an absent value stays null.
	 */
	private Integer week;// 如果重复天数开启,记录重复的天数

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
