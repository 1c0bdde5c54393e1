/*
 * Base Retrofit callback that sorts each result into onSuccess or onFail for subclasses. A non-2xx
 * response with no parsed body is turned into a RetrofitThrowable, posted as an EventErrorCode on
 * the default EventBus, and then passed to onFail. Transport failures post EventNoNet and call
 * onFail with a fixed timeout message.
 */
package com.briviro.dorsatia.base.utils.third;

import android.text.TextUtils;

import com.briviro.dorsatia.base.event.EventNoNet;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.base.utils.local.LogUtils;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * retrofit回调
 *
 * @param <T>
 */
public abstract class RetrofitCallbck<T> implements Callback<T> {
    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        int code = response.code();
        final T rootRep = response.body();
        // Goes to onSuccess on any 2xx status or whenever a body was parsed, even if the status is
        // not 2xx.
        if ((code >= 200 && code < 300) || rootRep != null) {
            onSuccess(response, retrofit);
        } else {
            RetrofitThrowable error = null;
            String errorJson = null;
            String url = "null";
            try{
                // The URL is used only in log text; if it cannot be read, it stays "null".
                url = response.raw().request().url().toString();
            }catch (Exception e){}
            try {
                errorJson = response.errorBody().string();
                if(TextUtils.isEmpty(errorJson)){
                    // An empty error body falls back to the HTTP status message.
                    errorJson = response.message();
                }
                // For status 500 the body is only logged and not parsed, so error stays null here.
                if(code!=500) {
                    error = GsonUtils.fromJson(
                            errorJson,
                            RetrofitThrowable.class
                    );
                }else{
                    ExceptionUtil.log("网络解析错误"+code+"-"+url+":"+errorJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionUtil.send("网络解析错误"+code+"-"+url+":"+errorJson,e);
            }
            // Parse failures, a null parse result and status 500 all end with an empty
            // RetrofitThrowable, so onFail never receives null.
            if(error==null){
                error = new RetrofitThrowable();
            }
            EventBus.getDefault().post(new EventErrorCode(code, error));
            onFail(error);
        }
    }

    protected abstract void onSuccess(Response<T> response, Retrofit retrofit);

    @Override
    public void onFailure(Throwable t) {
        // Double quotes are removed from the failure text before it is logged.
        LogUtils.f("httponFailure--"+t.toString().replace("\"",""));
        EventBus.getDefault().post(new EventNoNet());
        RetrofitThrowable error = new RetrofitThrowable();
        error.setContent("网络请求超时，请稍后重试");
        onFail(error);
    }

    protected abstract void onFail(RetrofitThrowable error);
}
