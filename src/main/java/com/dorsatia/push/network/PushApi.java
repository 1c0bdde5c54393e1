package com.dorsatia.push.network;

import com.dorsatia.push.getui.SendCid;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 推送相关接口
 */
public interface PushApi {
    //发送个推cid
    @PATCH("device/cid/{deviceId}")
    Call<String> sendCid(@Path("deviceId") String deviceId, @Body SendCid body);

    //获取腾讯IM登录票据，返回 {"sig": ...}
    @GET("device/sig/{deviceId}")
    Call<Map<String, String>> getTencentSig(@Path("deviceId") String deviceId, @Query("clientType") String clientType);
}
