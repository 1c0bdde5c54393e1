/*
 * Marks a voice message as received (code 1) or sent (code 2) through its public integer type.
 */
package com.briviro.dorsatia.shout.managers.constant;

/**
 * 语音消息收发 类型
 */
public enum VoiceFromToType {
    /**
     * 收到的消息类型
     */
    FROM(1),
    /**
     * 发出去的类型
     */
    TO(2);


    public int type;

    VoiceFromToType(int type) {
        this.type = type;
    }
}
