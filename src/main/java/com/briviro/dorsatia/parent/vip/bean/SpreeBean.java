/*
 * Display data for one item: a title, an icon URL and a link.
 */
package com.briviro.dorsatia.parent.vip.bean;

public class SpreeBean{

	public String title;
	public String iconUrl;
	public String clickUrl; // 跳转地址
}
