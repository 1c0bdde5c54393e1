package com.briviro.dorsatia.base.widge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import retrofit.Call;

/**
 * 网络请求时的加载框，按返回键取消时同时取消请求
 */
public class NetDialog extends ProgressDialog {

    private Call mCall;

    public NetDialog(Context context, Call call, String message) {
        super(context);
        mCall = call;
        setMessage(message);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCall != null) {
                    mCall.cancel();
                }
            }
        });
    }
}
