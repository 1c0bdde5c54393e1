/*
 * Receives broadcast intents from the Getui SDK and branches on their int "action" extra. A
 * payload becomes a PushInfo with getuiStatus 1 whose id is the payload text; it goes to
 * PushDataManager, and PushInfoManager is notified only when the id is new. A client id is
 * uploaded with the device id through PushNetUtil, and every other action is ignored.
 */
package com.dorsatia.push.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorsatia.push.PushDataManager;
import com.dorsatia.push.PushInfoManager;
import com.dorsatia.push.bean.PushInfo;
import com.dorsatia.push.bean.PushSource;
import com.dorsatia.push.network.PushNetUtil;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 个推信息接收
 *
 */
public class GetuiInfoSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // An intent without extras is ignored.
        if (bundle != null) {
            LogUtils.d("推送--" + bundle.getInt("action"));
            switch (bundle.getInt("action")) {
                //透传消息
                case 10001:
                    LogUtils.f("推送", "onReceive--GetuiTaskId="+bundle.getString("taskid"));
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        // The bytes are decoded with the platform default charset. The resulting
                        // string must equal the text element the IM channel receives for the same
                        // message, or the two copies are never merged.
                        String data = new String(payload);
                        LogUtils.d("推送收到透传消息getui-" + new String(bundle.getByteArray("payload")));
                        PushInfo mInfo = new PushInfo();
                        mInfo.setMsgUuid(data);
                        mInfo.setGetuiStatus(1);
                        // If the IM channel already delivered this id, add merges the copies and
                        // returns false, so the app listener fires only once per id.
                        boolean isNew = PushDataManager.getInstance().add(mInfo);
                        if (isNew) PushInfoManager.getInstance().onReceive(PushSource.GETUI);
                    }
                    break;
                //获取clientid
                case 10002:
                    String cid = bundle.getString("clientid");
                    LogUtils.f("推送", "clientId=" + cid);
                    uploadCid(cid);
                    break;
                default:

                    break;
            }
        }
    }

    private void uploadCid(String msg) {
        // The upload is fire-and-forget: both callbacks are empty, so a failed upload is neither
        // logged nor retried.
        PushNetUtil.getApi().sendCid(GlobalVar.getDeviceId(), new SendCid(msg)).enqueue(new RetrofitCallbck<String>() {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {

            }

            @Override
            protected void onFail(RetrofitThrowable t) {

            }
        });

    }

}
