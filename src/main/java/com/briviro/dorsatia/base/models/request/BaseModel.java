/*
 * Runs one Retrofit request per subclass. The subclass builds the Call in setParem, and call()
 * enqueues it while an optional progress dialog is shown. The shared callback then closes the
 * dialog and passes the result to onSucceed or onFailed. The request-ID overloads of those hooks
 * delegate to the plain ones, so a subclass may override either level.
 */
package com.briviro.dorsatia.base.models.request;

import android.app.ProgressDialog;
import android.content.Context;

import com.briviro.dorsatia.base.net.config.BaseApi;
import com.briviro.dorsatia.base.net.config.BaseNetUtil;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class BaseModel<T> {

    protected Context mContext;
    protected BaseApi requestApi = BaseNetUtil.getApi();
    private ProgressDialog progressDialog;
    private String dialogText = "正在加载...";
    private boolean isShowDialog = true;
    Call<T> call;

    private int requestID;
    boolean isCalling;

    /**
     * Called again on every call(), so each run gets a fresh Call, since a Retrofit Call can be
     * enqueued only once.
     */
    protected abstract Call<T> setParem();

    public BaseModel(Context context) {
        mContext = context;
    }

    /**
     * Ignores the request while one started through this method is still pending. The ID is kept
     * in a field and handed back to the ID-taking hooks.
     */
    public void call(int requestID) {
        if (!isCalling) {
            isCalling = true;
            this.requestID = requestID;
            call();
        }
    }

    /**
     * Does not touch isCalling, so calls made here are never blocked by the pending-request check.
     */
    public void call() {
        call = setParem();
        if (isShowDialog)
            progressDialog = DialogUtil.showProgress(mContext, dialogText);
        call.enqueue(callback);
    }

    public void setDialogText(String dialogText) {
        this.dialogText = dialogText;
    }

    /**
     * isCalling is cleared only after the hook returns, so a call(int) made from inside onSucceed
     * or onFailed is still ignored.
     */
    RetrofitCallbck<T> callback = new RetrofitCallbck<T>() {
        @Override
        protected void onSuccess(retrofit.Response<T> response, Retrofit retrofit) {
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

    public void onSucceed(Response<T> response, Retrofit retrofit) {
    }

    public void onFailed(RetrofitThrowable t) {
    }

    public void onSucceed(Response<T> response, Retrofit retrofit, int requestId) {
        onSucceed(response, retrofit);
    }

    public void onFailed(RetrofitThrowable t, int requestId) {
        onFailed(t);
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }
}
