package com.briviro.dorsatia.heartbeat.message;

/**
 * Reply to a command, matched to it by commandUuid.
 */
public class ResponseMessage implements Message{
    private String commandUuid;
    public String getCommandUuid() {
        return commandUuid;
    }
    public void setCommandUuid(String commandUuid) {
        this.commandUuid = commandUuid;
    }

    private long commandUpdateTime;


    /**
     * Plain int, so it reads 0 when it was never set.
     */
    private int  commandStatus;

    public long getCommandUpdateTime() {
        return commandUpdateTime;
    }

    public void setCommandUpdateTime(long commandUpdateTime) {
        this.commandUpdateTime = commandUpdateTime;
    }

    public int getCommandStatus() {
        return commandStatus;
    }

    public void setCommandStatus(int commandStatus) {
        this.commandStatus = commandStatus;
    }
}
