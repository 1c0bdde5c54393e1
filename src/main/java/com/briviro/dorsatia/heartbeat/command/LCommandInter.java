package com.briviro.dorsatia.heartbeat.command;

import com.briviro.dorsatia.heartbeat.bean.LBaseCommand;

/**
 * Command variant that takes an already built LBaseCommand instead of JSON text.
 */
public interface LCommandInter {

    void execute(LBaseCommand js);
}
