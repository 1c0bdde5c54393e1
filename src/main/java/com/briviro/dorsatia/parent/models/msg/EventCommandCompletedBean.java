/*
 * Message payload that carries the uuid of a completed command, read and written through a plain
 * getter and setter.
 */
package com.briviro.dorsatia.parent.models.msg;

import com.briviro.dorsatia.heartbeat.message.Message;

/**
 * 命令完成消息，携带命令的 uuid
 */
public class EventCommandCompletedBean implements Message {
    private String commandUuid;

    public String getCommandUuid() {
        return commandUuid;
    }

    public void setCommandUuid(String commandUuid) {
        this.commandUuid = commandUuid;
    }
}
