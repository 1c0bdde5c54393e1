/*
 * A message carrying only a command's UUID, set and read through its accessor pair.
 */
package com.briviro.dorsatia.parent.models.msg;

import com.briviro.dorsatia.base.net.message.Message;

public class EventCommandCompleted implements Message {
    private String commandUuid;

    public String getCommandUuid() {
        return commandUuid;
    }

    public void setCommandUuid(String commandUuid) {
        this.commandUuid = commandUuid;
    }
}
