/*
 * Integer codes for plain recordings, chat and shouts; ShoutPlayUtil compares against SHOUT's code
 * to decide whether to raise the volume.
 */
package com.briviro.dorsatia.shout.managers.constant;

/**
 * 语音类型
 */
public enum VoiceType {
    /**
     * 普通录音
     */
    NORMAL(0),
    /**
     * 聊天
     */
    CHAT(1),
    /**
     * 语音喊话
     */
    SHOUT(2);

    public int type;

    VoiceType(int type) {
        this.type = type;
    }
}
