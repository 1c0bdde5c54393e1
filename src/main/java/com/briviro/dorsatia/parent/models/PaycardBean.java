package com.briviro.dorsatia.parent.models;

/**
 * 充值卡充值请求
 */
public class PaycardBean {
    private String cardNumber;
    private String cardPassword;

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardPassword(String cardPassword) {
        this.cardPassword = cardPassword;
    }
}
