package com.briviro.dorsatia.base.net.config;

import com.briviro.dorsatia.base.utils.third.RetrofitUtils;

/**
 * 公共网络请求工具类
 */
public class BaseNetUtil {
    private BaseNetUtil() {
    }

    private static BaseApi baseApi = null;

    public static synchronized BaseApi getApi() {
        if (baseApi == null) {
            baseApi = RetrofitUtils.getRetrofit().create(BaseApi.class);
        }
        return baseApi;
    }
}
