/*
 * Payment outcome: status code, expiry time and a SpreeBean entry.
 */
package com.briviro.dorsatia.parent.vip.bean;

public class PayResult {

	public int payStatus;
	public long expirationTime;
	public SpreeBean spree;

}
