package com.briviro.dorsatia.parent.record.bean;

/**
 * 孩子发来的一条控制修改申请。status: 0 待处理, 1 已同意, 2 已拒绝
 */
public class ControlRequestBean {
    public long id;
    private String title;
    private String content;
    private long createTime;
    private int status;
    private String refuseReason;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }
}
