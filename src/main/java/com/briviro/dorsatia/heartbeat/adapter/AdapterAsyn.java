package com.briviro.dorsatia.heartbeat.adapter;

import com.briviro.dorsatia.heartbeat.command.CommandInter;

/**
 * 在后台线程执行的指令及其内容（JSON）
 */
public class AdapterAsyn {
    private CommandInter commandAsyn;
    private String message;

    public AdapterAsyn(CommandInter commandAsyn, String message) {
        this.commandAsyn = commandAsyn;
        this.message = message;
    }

    public CommandInter getCommandAsyn() {
        return commandAsyn;
    }

    public String getMessage() {
        return message;
    }
}
