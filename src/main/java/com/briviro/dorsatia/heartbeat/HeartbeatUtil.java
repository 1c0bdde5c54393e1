package com.briviro.dorsatia.heartbeat;

import com.briviro.dorsatia.base.bean.heartbeat.BeatHeart;
import com.briviro.dorsatia.base.bean.heartbeat.BeatHeatRequest;
import com.briviro.dorsatia.base.bean.heartbeat.BeatHeatResponse;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.util.ArrayList;

import retrofit.Call;

/**
 * 心跳接口：合并好的一份心跳包进 BeatHeatRequest，走 ParentApi 的心跳路由。
 */
public class HeartbeatUtil {
    private static HeartbeatUtil api;

    private HeartbeatUtil() {
    }

    public static synchronized HeartbeatUtil getApi() {
        if (api == null) {
            api = new HeartbeatUtil();
        }
        return api;
    }

    public Call<BeatHeatResponse> heatBeat(String deviceId, BeatHeart beatHeart) {
        ArrayList<BeatHeart> list = new ArrayList<>();
        list.add(beatHeart);
        BeatHeatRequest request = new BeatHeatRequest();
        request.addBeatHeat(list);
        return ParentNetUtil.getApi().heatBeat(deviceId, request);
    }
}
