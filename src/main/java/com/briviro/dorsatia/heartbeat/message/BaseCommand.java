package com.briviro.dorsatia.heartbeat.message;

/**
 * Command message carrying its uuid and creation time. The fields are package-private, unlike
 * those in BaseRequest.
 */
public class BaseCommand implements Message {
    String commandUuid;
    long commandCreateTime;

    public String getCommandUuid() {
        return commandUuid;
    }

    public void setCommandUuid(String commandUuid) {
        this.commandUuid = commandUuid;
    }

    public long getCommandCreateTime() {
        return commandCreateTime;
    }

    public void setCommandCreateTime(long commandCreateTime) {
        this.commandCreateTime = commandCreateTime;
    }
}
