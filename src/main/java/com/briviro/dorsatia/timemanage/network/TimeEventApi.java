/*
 * Declares the Retrofit REST calls for time events: list them, create one, partly update one and
 * delete one, with the event id filled into the URL path.
 */
package com.briviro.dorsatia.timemanage.network;

import com.google.gson.JsonObject;
import com.briviro.dorsatia.timemanage.models.TimeEvent;
import com.briviro.dorsatia.timemanage.models.TimeEvents;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;

public interface TimeEventApi {

    @GET("tm/events")
    Call<TimeEvents> getListEvent();


    @POST("tm/events")
    Call<JsonObject> addEvent(@Body TimeEvent timeEvent);

    /**
     * The id goes into the path as a string, so callers turn the numeric event id into text first.
     */
    @PATCH("tm/events/{eventId}")
    Call<JsonObject> updataEvent(@Path("eventId") String eventId, @Body TimeEvent timeEvent);

    @DELETE("tm/events/{eventId}")
    Call<JsonObject> delEvent(@Path("eventId") String eventId);


}
