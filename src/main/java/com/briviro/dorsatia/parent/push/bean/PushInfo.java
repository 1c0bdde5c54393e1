/*
 * Holds one push message's uuid and a status code for each push channel. The receivers create it
 * with status 1 for the channel it arrived on. merge records a later arrival of the same uuid
 * through the other channel by setting that channel's status to 2.
 */
package com.briviro.dorsatia.parent.push.bean;

import java.io.Serializable;

public class PushInfo implements Serializable {

    /**
     * 信息
     */
    private String msgUuid;

    private int huanxinStatus;

    private int getuiStatus;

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

    public void merge(PushInfo info) {

        // msgUuid must be non-null here, or equals throws.
        if (msgUuid.equals(info.getMsgUuid())) {

            if (getuiStatus == 1 && info.getHuanxinStatus() == 1) {
                huanxinStatus = 2;
            } else if (huanxinStatus == 1 && info.getGetuiStatus() == 1) {
                getuiStatus = 2;
            }
        }
    }
}
