package com.dorsatia.push.network;

import com.briviro.dorsatia.base.utils.third.RetrofitUtils;

/**
 * 推送网络请求工具类
 */
public class PushNetUtil {
    private PushNetUtil() {
    }

    private static PushApi pushApi = null;

    public static synchronized PushApi getApi() {
        if (pushApi == null) {
            pushApi = RetrofitUtils.getRetrofit().create(PushApi.class);
        }
        return pushApi;
    }
}
