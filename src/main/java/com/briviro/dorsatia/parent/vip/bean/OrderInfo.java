/*
 * Carries the result of creating an order: the plan name, the original and discounted prices, the
 * order and channel ids, and the payment data for WeChat (a WxPay object) or Alipay (a parameter
 * string). All fields are private and are read and written only through the accessors. The
 * toString output leaves out channelId and weixin.
 */
package com.briviro.dorsatia.parent.vip.bean;

import com.briviro.dorsatia.base.template.BaseBean;

/**
 * 生成订单返回信息
 */
public class OrderInfo extends BaseBean{

    /**
     * 套餐名称
     */
    private String setMealName;

    /**
     * 微信预支付生命周期
     */
    private int expirationTime;

    /**
     * 支付宝支付串
     */
    private String alipayParams;

    /**
     * 支付渠道id
     */
    private int channelId;

    /**
     * 订单id
     */
    private String orderId;

    /**
     * 原始价格
     */
    private double originalPrice;

    /**
     * 折扣价格
     */
    private double discountPrice;

    /**
     * Returns the WeChat prepay data. It is null until setWeixin is called, because a Java object
     * field defaults to null.
     */
    public WxPay getWeixin() {
        return weixin;
    }

    public void setWeixin(WxPay weixin) {
        this.weixin = weixin;
    }

    /**
     * This field is declared after its accessors, so it is easy to miss when reading the field
     * list above.
     */
    private WxPay weixin;

    public String getSetMealName() {
        return setMealName;
    }

    public void setSetMealName(String setMealName) {
        this.setMealName = setMealName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Prices are doubles, so sums and comparisons can carry binary rounding. For example, 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getAlipayParams() {
        return alipayParams;
    }

    public void setAlipayParams(String alipayParams) {
        this.alipayParams = alipayParams;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        // Prints the order id, plan name, both prices, the expiry and the Alipay string. Adding a
        // field here is the only way for it to show up in the text.
        return "OrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", setMealName='" + setMealName + '\'' +
                ", originalPrice=" + originalPrice +
                ", discountPrice=" + discountPrice +
                ", expirationTime=" + expirationTime +
                ", alipayParams='" + alipayParams + '\'' +
                '}';
    }
}
