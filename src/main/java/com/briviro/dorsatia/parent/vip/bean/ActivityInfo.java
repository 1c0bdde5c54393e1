/*
 * Serializable data holder for one activity's jump type, URLs and id.
 */
package com.briviro.dorsatia.parent.vip.bean;

import java.io.Serializable;

public class ActivityInfo implements Serializable{
	public int jumpType;
	public String activityUrl;
	public String clickUrl;
	public String id;
}
