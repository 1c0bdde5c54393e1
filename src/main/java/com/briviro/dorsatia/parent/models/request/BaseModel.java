/*
 * Runs one Retrofit request at a time and handles the common progress dialog and error toast
 * around it. A subclass builds the Call in setParem. call(int) refuses to start while a request is
 * pending, stores the id, and hands off to call(), which shows the dialog only for a live Activity
 * and enqueues the shared callback. The callback dismisses the dialog and calls the id-aware
 * onSucceed or onFailed, which by default forward to the two-argument forms. Only after that does
 * it clear isCalling. The default failure hook toasts the server message.
 */
package com.briviro.dorsatia.parent.models.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.briviro.dorsatia.base.net.config.BaseApi;
import com.briviro.dorsatia.base.net.config.BaseNetUtil;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.StringUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 自动弹dialog ,自动提示失败信息
 * 重写 setParem ,onSucceed(response,retrofit)
 * 不建议重写onFailed方法，默认显示返回的 msg，如果要改，自行查询类型，修改提示内容即可
 */
public abstract class BaseModel<T> {
    /**
     * 请求接口
     */
    protected BaseApi requestApi = BaseNetUtil.getApi();
    /**
     * Id given to the latest call(int); the callback hands it back to the hooks so one model can
     * serve several kinds of request.
     */
    private int requestID;
    private String dialogText = "正在加载...";
    /**
     * 是否显示dialog
     * 默认：显示
     */
    private boolean isShowDialog = true;
    /**
     * Dialog from the latest call(); it stays null when no dialog was shown, and the callback
     * passes it to DialogUtil.dismissDialog either way.
     */
    private ProgressDialog progressDialog;
    protected Context mContext;
    /**
     * Last Call built by setParem; replaced on every call().
     */
    Call<T> call;
    /**
     * 是否请求过程中
     */
    boolean isCalling;
    /**
     * 是否显示错误提示
     */
    private boolean isShowErrToast = true;

    public BaseModel(Context context) {
        mContext = context;
    }

    /**
     * If a request is already in flight the new id is dropped silently: call(1) then call(2)
     * before the reply leaves requestID at 1 and sends one request.
     */
    public void call(int requestID) {
        if (!isCalling) {
            isCalling = true;
            this.requestID = requestID;
            call();
        }

    }


    /**
     * Neither checks nor sets isCalling, so calling it directly skips the duplicate guard;
     * setParem runs on every invocation, which matters because a Retrofit Call can be enqueued
     * only once.
     */
    public void call() {
        call = setParem();
        if (isShowDialog && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            progressDialog = DialogUtil.showProgress(mContext, dialogText);
        }
        call.enqueue(callback);
    }

    public void setDialogText(String text) {
        dialogText = text;
    }

    protected abstract Call<T> setParem();

    /**
     * isCalling is cleared only after the hook returns, so a call(int) made from inside onSucceed
     * or onFailed is ignored.
     */
    RetrofitCallbck<T> callback = new RetrofitCallbck<T>() {
        @Override
        protected void onSuccess(Response<T> response, Retrofit retrofit) {
            DialogUtil.dismissDialog(progressDialog);
            onSucceed(response, retrofit, requestID);
            isCalling = false;
        }

        @Override
        protected void onFail(RetrofitThrowable t) {
            DialogUtil.dismissDialog(progressDialog);
            onFailed(t, requestID);
            isCalling = false;
        }
    };

    //成功回调
    public void onSucceed(Response<T> response, Retrofit retrofit) {
    }

    /**
     * 失败回调
     */
    public void onFailed(RetrofitThrowable t) {
        // An empty message or a disabled toast flag shows nothing; an exception thrown while
        // showing the toast is caught and reported through ExceptionUtil instead of escaping into
        // the callback.
        String content = t.getContent();
        if (!StringUtils.isEmpty(content)&&isShowErrToast) {
            try {
                ToastUtil.showSingleToast(mContext, content);
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionUtil.send(e);
            }
        }

    }

    /**
     * The callback calls this id-aware form; override it to tell requests apart, or override the
     * two-argument form when the id is not needed.
     */
    public void onSucceed(Response<T> response, Retrofit retrofit, int id) {
        onSucceed(response, retrofit);
    }

    public void onFailed(RetrofitThrowable t, int id) {
        onFailed(t);
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    /**
     * 是否显示错误提示
     */
    public boolean isShowErrToast() {
        return isShowErrToast;
    }

    public void setShowErrToast(boolean showErrToast) {
        isShowErrToast = showErrToast;
    }

}
