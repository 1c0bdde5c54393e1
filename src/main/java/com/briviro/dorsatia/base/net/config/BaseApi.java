package com.briviro.dorsatia.base.net.config;

import com.briviro.dorsatia.base.download.VersionInfo;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 各端共用的接口
 */
public interface BaseApi {

    //检查版本更新
    @GET("version")
    Call<VersionInfo> checkUpdate(@Query("clientType") String clientType,
                                  @Query("appPackage") String appPackage,
                                  @Query("version") String version);
}
