/*
 * Holds a message id plus one status per push channel. A channel sets its own status to 1 when it
 * delivers the id, and merge raises the other channel's status to 2 when the second copy arrives.
 */
package com.dorsatia.push.bean;

import java.io.Serializable;

/**
 * 推送数据的封装
 */
public class PushInfo implements Serializable {
    private String msgUuid;//消息的唯一标识
    private int huanxinStatus;//环信推送的状态
    private int getuiStatus;//个推的推送状态

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public int getHuanxinStatus() {
        return huanxinStatus;
    }

    public void setHuanxinStatus(int huanxinStatus) {
        this.huanxinStatus = huanxinStatus;
    }

    public int getGetuiStatus() {
        return getuiStatus;
    }

    public void setGetuiStatus(int getuiStatus) {
        this.getuiStatus = getuiStatus;
    }

    /**
     * 合并
     *
     * @param info
     */
    public void merge(PushInfo info) {
        // For example, the stored entry has getuiStatus 1 and the incoming one has huanxinStatus
        // 1, so huanxinStatus becomes 2. Two copies from the same channel change nothing. msgUuid
        // must be non-null here.
        if (msgUuid.equals(info.getMsgUuid())) {
            if (getuiStatus == 1 && info.getHuanxinStatus() == 1) {
                huanxinStatus = 2;
            } else if (huanxinStatus == 1 && info.getGetuiStatus() == 1) {
                getuiStatus = 2;
            }
        }
    }
}
