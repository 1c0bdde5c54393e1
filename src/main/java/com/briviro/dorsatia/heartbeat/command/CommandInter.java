package com.briviro.dorsatia.heartbeat.command;

/**
 * Command that receives its payload as a raw JSON string.
 */
public interface CommandInter {
    void execute(String json);
    boolean isMain();
}
