package com.briviro.dorsatia.heartbeat.message;

/**
 * Marker type for events; it adds nothing to Message.
 */
public class BaseEvent implements Message {

}
