package com.briviro.dorsatia.timemanage.commands;

import com.briviro.dorsatia.heartbeat.message.BaseCommand;

/**
 * Delete command: only the id of the event to remove.
 */
public class CommandDeleteTimeManageEventBean extends BaseCommand {
    /**
     * Primitive, so an id that was never set reads as 0.
     */
    private int eventId;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
