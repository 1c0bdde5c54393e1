/*
 * Lazily builds one ParentApi from RetrofitUtils' Retrofit on the first getApi call;
 * synchronization keeps concurrent first callers from each creating one.
 */
package com.briviro.dorsatia.parent.network;

import com.briviro.dorsatia.base.utils.third.RetrofitUtils;

/**
 * 网络请求工具类
 */
public class ParentNetUtil {
    private ParentNetUtil() {
    }

    private static ParentApi parentApi = null;

    public static synchronized ParentApi getApi() {
        if (parentApi == null) {
            parentApi = RetrofitUtils.getRetrofit().create(ParentApi.class);
        }

        return parentApi;
    }
}
