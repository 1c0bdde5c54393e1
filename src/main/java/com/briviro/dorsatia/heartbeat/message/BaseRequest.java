package com.briviro.dorsatia.heartbeat.message;

/**
 * Request message holding the same uuid and creation-time pair as BaseCommand, but in private
 * fields.
 */
public class BaseRequest implements Message {
    public void setCommandUuid(String commandUuid) {
        this.commandUuid = commandUuid;
    }

    private String commandUuid;
    public String getCommandUuid() {
        return commandUuid;
    }

    private long commandCreateTime;

    public long getCommandCreateTime() {
        return commandCreateTime;
    }

    public void setCommandCreateTime(long commandCreateTime) {
        this.commandCreateTime = commandCreateTime;
    }
}
