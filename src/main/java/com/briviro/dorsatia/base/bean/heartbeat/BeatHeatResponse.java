package com.briviro.dorsatia.base.bean.heartbeat;

import java.util.ArrayList;
import java.util.Map;

/**
 * maps  里面包含demdMode消息体
 */
public class BeatHeatResponse {
    private long serverTime;
    private ArrayList<Map> messages;

    public ArrayList<Map> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Map> messages) {
        this.messages = messages;
    }
}
