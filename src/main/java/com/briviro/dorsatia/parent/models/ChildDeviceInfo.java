/*
 * Status snapshot of a child device: the user info, screen, sleep, offline and battery state,
 * control counts, feature status codes, lock state and the command it reports for. Most members
 * are plain accessors; isOpenKidGuard and isOffLine turn the int codes into booleans by comparing
 * against 1. The userinfo field has two pairs of accessors: getUserinfo may return null, while
 * getUserInfo creates an empty UserInfo on first call and keeps it.
 */
package com.briviro.dorsatia.parent.models;

import java.io.Serializable;

/**
 * 设备相关信息
 *
 */
public class ChildDeviceInfo implements Serializable {
	private UserInfo userinfo;

	private String screenStatus;
	private int sleepTimeStatus;
	private int offline;
	/**
	 * Stored as a double; this class applies no range or unit.
	 */
	private double battery;

	private int currentControlAppNum;
	private String currentControlInterval;

	private int expirationValue;
	/**
	 * 护眼
	 */
	private int eyeprotectStatus;
	/**
	 * 时间管理
	 */
	private int timemanageStatus;

	private int controlPolicyStatus;

	private int kidguardStatus;
	private int commandStatus;
	private long reportedTime;
	private String commandUuid;
	private int lockstatus;
	private int form;

	public int getKidguardStatus() {
		return kidguardStatus;
	}

	/**
	 * True only when kidguardStatus is exactly 1. Zero, 2 or any other code gives false.
	 */
	public boolean isOpenKidGuard() {
		return kidguardStatus == 1;
	}

	public void setKidguardStatus(int kidguardStatus) {
		this.kidguardStatus = kidguardStatus;
	}

	public int getCommandStatus() {
		return commandStatus;
	}

	public void setCommandStatus(int commandStatus) {
		this.commandStatus = commandStatus;
	}

	public int getExpirationValue() {
		return expirationValue;
	}

	public void setExpirationValue(int expirationValue) {
		this.expirationValue = expirationValue;
	}

	public int getEyeprotectStatus() {
		return eyeprotectStatus;
	}

	public void setEyeprotectStatus(int eyeprotectStatus) {
		this.eyeprotectStatus = eyeprotectStatus;
	}

	public int getControlPolicyStatus() {
		return controlPolicyStatus;
	}

	public void setControlPolicyStatus(int controlPolicyStatus) {
		this.controlPolicyStatus = controlPolicyStatus;
	}

	public String getCurrentControlInterval() {
		return currentControlInterval;
	}

	public void setCurrentControlInterval(String currentControlInterval) {
		this.currentControlInterval = currentControlInterval;
	}

	/**
	 * Can return null. Use getUserInfo when a non-null object is needed.
	 */
	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public int getCurrentControlAppNum() {
		return currentControlAppNum;
	}

	public void setCurrentControlAppNum(int currentControlAppNum) {
		this.currentControlAppNum = currentControlAppNum;
	}

	public String getScreenStatus() {
		return screenStatus;
	}

	public double getBattery() {
		return battery;
	}

	public void setBattery(double battery) {
		this.battery = battery;
	}

	public int getOffline() {
		return offline;
	}

	/**
	 * True only for offline == 1, so the default 0 reads as online.
	 */
	public boolean isOffLine() {
		return offline == 1;
	}

	public void setOffline(int offline) {
		this.offline = offline;
	}

	public void setScreenStatus(String screenStatus) {
		this.screenStatus = screenStatus;
	}

	/**
	 * Lazily creates and stores an empty UserInfo, so later calls to getUserinfo also see that
	 * object instead of null.
	 */
	public UserInfo getUserInfo() {
		if (userinfo == null) {
			userinfo = new UserInfo();
		}
		return userinfo;
	}

	/**
	 * Writes the same field as setUserinfo. Passing null lets getUserInfo create a fresh empty
	 * object on its next call.
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userinfo = userInfo;
	}

	public long getReportedTime() {
		return reportedTime;
	}

	public void setReportedTime(long reportedTime) {
		this.reportedTime = reportedTime;
	}

	public String getCommandUuid() {
		return commandUuid;
	}

	public void setCommandUuid(String commandUuid) {
		this.commandUuid = commandUuid;
	}

	public int getLockstatus() {
		return lockstatus;
	}

	public void setLockstatus(int lockstatus) {
		this.lockstatus = lockstatus;
	}

	public int getTimemanageStatus() {
		return timemanageStatus;
	}

	public void setTimemanageStatus(int timemanageStatus) {
		this.timemanageStatus = timemanageStatus;
	}

	public int getSleepTimeStatus() {
		return sleepTimeStatus;
	}

	public void setSleepTimeStatus(int sleepTimeStatus) {
		this.sleepTimeStatus = sleepTimeStatus;
	}

	public int getForm() {
		return form;
	}

	public void setForm(int form) {
		this.form = form;
	}
}
