/*
 * Declares two Retrofit calls. uplaod posts a multipart request to chat/messages with the audio
 * file, message type and running time as parts, and the receiver id, receiver DN and MD5 as query
 * parameters. getFile fetches a file by its id as a raw body.
 */
package com.briviro.dorsatia.shout.network;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import org.json.JSONObject;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ShoutApi {

    @Multipart
    @POST("chat/messages")
    Call<JSONObject> uplaod(@Part("file") RequestBody file, @Query("receiverDeviceId") String receiverDeviceId, @Query("receiverDN") String receiverDN, @Part("messageType") int MessageType, @Part("fileRunningTime")int fileRunningTime,@Query("fileMd5") String fileMd5);

    @GET("/{fileId}")
    @Headers({"Content-Type: image/jpeg"})
    Call<ResponseBody> getFile(@Path("fileId") String fileId);

}
