package com.briviro.dorsatia.heartbeat;

import android.content.Context;

import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.heartbeat.adapter.AdapterAsyn;
import com.briviro.dorsatia.heartbeat.adapter.AdapterMain;
import com.briviro.dorsatia.heartbeat.command.CommandInter;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 指令分发。心跳返回的每个 Map 以指令名为键、指令内容为值，例如 {"CommandChat": {...}}。
 * 指令名就是 com.briviro.command 下处理类的类名；isMain() 为 true 的在主线程执行，其余在后台执行。
 */
public class MsgMap {
    private static final String COMMAND_PACKAGE = "com.briviro.command.";

    public static void publish(Context context, Map command) {
        for (Object name : command.keySet()) {
            CommandInter commandInter;
            try {
                commandInter = (CommandInter) Class.forName(COMMAND_PACKAGE + name).newInstance();
            } catch (Exception e) {
                LogUtils.d("未知指令:" + name);
                continue;
            }
            String json = GsonUtils.toJson(command.get(name));
            if (commandInter.isMain()) {
                EventBus.getDefault().post(new AdapterMain(commandInter, json));
            } else {
                EventBus.getDefault().post(new AdapterAsyn(commandInter, json));
            }
        }
    }
}
