package com.briviro.dorsatia.base.notif.notifi;

/**
 * 通知附带的弹框设置，isKnow 为 2 时弹框
 */
public class NotiMsgDialog {
    private int isKnow;

    public int getIsKnow() {
        return isKnow;
    }
}
