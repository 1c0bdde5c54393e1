/*
 * Wraps a list of PayBean records, one per order.
 */
package com.briviro.dorsatia.parent.vip.bean;

import java.util.ArrayList;

public class OrderList {

	public ArrayList<PayBean> orders;
}
