package com.briviro.dorsatia.heartbeat.adapter;

import com.briviro.dorsatia.heartbeat.command.CommandInter;

/**
 * 在主线程执行的指令及其内容（JSON）
 */
public class AdapterMain {
    private CommandInter commandMain;
    private String message;

    public AdapterMain(CommandInter commandMain, String message) {
        this.commandMain = commandMain;
        this.message = message;
    }

    public CommandInter getCommandMain() {
        return commandMain;
    }

    public String getMessage() {
        return message;
    }
}
