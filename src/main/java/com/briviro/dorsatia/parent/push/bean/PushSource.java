package com.briviro.dorsatia.parent.push.bean;

/**
 * 两种推送来源
 */
public enum PushSource {
    GETUI,//个推
    EASE//环信
}
