/*
 * Builds Retrofit clients for GlobalVar.url. Each client uses MainHttpInterceptor at BODY level
 * and a Gson converter that ignores protected fields. The no-argument getRetrofit lazily creates
 * and caches one client with 30-second timeouts.
 */
package com.briviro.dorsatia.base.utils.third;

import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.briviro.dorsatia.base.constant.GlobalVar;

import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * okhttp网络请求工具类
 */
public class RetrofitUtils {

    private static Retrofit retrofit_2 = null;

    /**
     * Every call builds a new OkHttpClient and Retrofit. The value times is used, in seconds, for
     * the connect, read and write timeouts alike.
     */
    public static synchronized Retrofit getRetrofit(int times) {
        MainHttpInterceptor loggingInterceptor = new MainHttpInterceptor();
        loggingInterceptor.setLevel(MainHttpInterceptor.Level.BODY);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        mOkHttpClient.interceptors().add(loggingInterceptor);
        mOkHttpClient.setConnectTimeout(times, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(times, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(times, TimeUnit.SECONDS);
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(GlobalVar.url)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .excludeFieldsWithModifiers(Modifier.PROTECTED)
                        .create()))
                .build();
    }

    public static synchronized Retrofit getRetrofit() {
        // Synchronized lazy initialization, so only one cached 30-second instance is ever created;
        // calls to getRetrofit(int) are never cached.
        if(retrofit_2==null){
            retrofit_2 = getRetrofit(30);
        }
        return retrofit_2;
    }
}
