package com.briviro.dorsatia.parent.models;

/**
 * 家长对孩子控制申请的答复。status: 1 同意, 2 拒绝
 */
public class Answer {
    private int status;
    private String refuseReason;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }
}
