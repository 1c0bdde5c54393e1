package com.briviro.dorsatia.heartbeat.command;

import com.briviro.dorsatia.heartbeat.HeartBeatManager;
import com.briviro.dorsatia.heartbeat.bean.LBaseCommand;

public class LCommandShutdownMain implements LCommandInter {
    @Override
    public void execute(LBaseCommand msg) {
        // The incoming message is not read; only null is passed to insert.
        HeartBeatManager.getInstance().insert(null);
    }
}
