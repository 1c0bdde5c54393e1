package com.briviro.dorsatia.parent.models;

/**
 * 充值卡充值结果：会员到期时间（毫秒）
 */
public class PaycardResponeBean {
    private long expirationTime;

    public long getExpirationTime() {
        return expirationTime;
    }
}
