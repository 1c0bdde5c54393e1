/*
 * One order record: channel name, plan, status, creation time and id.
 */
package com.briviro.dorsatia.parent.vip.bean;

public class PayBean{

	public String channelName;
	public OrderInfo setMeal;
	public int orderStatus;
	public long createTime;
	public String orderId;
}
