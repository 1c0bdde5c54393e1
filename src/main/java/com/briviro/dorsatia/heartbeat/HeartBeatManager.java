package com.briviro.dorsatia.heartbeat;

import com.briviro.dorsatia.base.bean.heartbeat.BeatHeart;
import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.heartbeat.message.ResponseMessage;
import com.briviro.dorsatia.heartbeat.service.HeartBeatService;

/**
 * 指令回执：执行结果放进一份心跳，交给 HeartBeatService 合并后随下一次心跳上报。
 */
public class HeartBeatManager {
    private static HeartBeatManager mInstance;

    private HeartBeatManager() {
    }

    public static synchronized HeartBeatManager getInstance() {
        if (mInstance == null) {
            mInstance = new HeartBeatManager();
        }
        return mInstance;
    }

    /**
     * 交给心跳服务（未启动时启动它）；null 只触发一次心跳。
     */
    public void insert(BeatHeart beatHeart) {
        HeartBeatService.insertQueue(MainApplication.getContext(), beatHeart);
    }

    /**
     * 指令执行成功
     */
    public void sendCommand(String commandUuid) {
        BeatHeart beatHeart = new BeatHeart();
        beatHeart.setCompletedCommand(commandUuid);
        insert(beatHeart);
    }

    /**
     * 指令执行失败
     */
    public void sendfaildCommand(ResponseMessage responseMessage) {
        BeatHeart beatHeart = new BeatHeart();
        beatHeart.setFaildCommand(responseMessage);
        insert(beatHeart);
    }
}
