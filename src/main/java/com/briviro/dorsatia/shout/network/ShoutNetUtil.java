/*
 * Lazily builds one shared ShoutApi on RetrofitUtils.getRetrofit(30); getApi is synchronized, so
 * concurrent first calls create it only once.
 */
package com.briviro.dorsatia.shout.network;

import com.briviro.dorsatia.base.utils.third.RetrofitUtils;

public class ShoutNetUtil {
    private static ShoutApi api=null;
    private ShoutNetUtil(){

    }
    public static synchronized ShoutApi getApi(){
        if(api==null){
            api=RetrofitUtils.getRetrofit(30).create(ShoutApi.class);
        }
        return api;
    }

}
