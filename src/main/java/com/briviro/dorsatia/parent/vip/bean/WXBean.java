/*
 * Pairs the user identifier with the code returned by WeChat.
 */
package com.briviro.dorsatia.parent.vip.bean;

public class WXBean {

	public String openId;//用户标识
	public String code; //	微信返回的结果
}
