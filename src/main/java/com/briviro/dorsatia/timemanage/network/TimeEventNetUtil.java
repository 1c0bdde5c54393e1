/*
 * Builds one shared TimeEventApi from the app's Retrofit instance the first time it is asked for;
 * the method is synchronized, so threads that call it at once still create only one.
 */
package com.briviro.dorsatia.timemanage.network;

import com.briviro.dorsatia.base.utils.third.RetrofitUtils;

public class TimeEventNetUtil {
    private static TimeEventApi api = null;

    private TimeEventNetUtil() {
    }

    public synchronized static TimeEventApi getApi() {
        if (api == null) {
            api = RetrofitUtils.getRetrofit().create(TimeEventApi.class);
        }
        return api;
    }
}
