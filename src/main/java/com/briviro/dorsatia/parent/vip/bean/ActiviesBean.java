/*
 * Holds the list of activity entries, one ActivityInfo per item.
 */
package com.briviro.dorsatia.parent.vip.bean;

import java.util.List;

public class ActiviesBean {

	public List<ActivityInfo> activities;
}
