package com.briviro.dorsatia.parent.vip.bean;

import com.briviro.dorsatia.base.template.BaseBean;

/**
 * 微信预支付参数，原样填入 PayReq
 */
public class WxPay extends BaseBean {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
