/*
 * Holds member details: the name, expiry time, status and type. Only status and expiration time
 * have setters, so the name and type can be read here but not changed.
 */
package com.briviro.dorsatia.parent.vip.bean;

import com.briviro.dorsatia.base.template.BaseBean;

/**
 * 会员信息返回值
 */
public class VipInfo extends BaseBean {

	/**
	 * 会员名称
	 */
	private String memberName;

	/**
	 * 会员到期时间
	 */
	private long expirationTime;

	private int status;

	/**
	 * 会员类型
	 */
	private int memberType;

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMemberName() {
		return memberName;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	public int getStatus() {
		return status;
	}

	public int getMemberType(){return memberType;}

	@Override
	public String toString() {
		// Prints all four fields, including the status, which has no doc comment of its own.
		return "VipInfo{" +
				"memberName='" + memberName + '\'' +
				", expirationTime=" + expirationTime +
				", status=" + status +
				", memberType=" + memberType +
				'}';
	}
}
