/*
 * Keeps trying until the push SDK has a client ID, the ID has been sent to the server, and the
 * server reports it as Online. onStartCommand schedules message 101 after three seconds, the
 * handler runs postCid, and postCid either retries through restartGetui, sends the ID once, or
 * checks its state through checkCidState. Each retry reschedules message 101 after four seconds,
 * so all work is chained through one handler on the service's thread. The shared fields times and
 * isRunning count retries and keep a second start from opening a parallel chain.
 */
package com.briviro.dorsatia.parent.main.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.briviro.dorsatia.base.bean.config.GetuiState;
import com.briviro.dorsatia.base.bean.config.SendCid;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.net.config.BaseNetUtil;
import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.CurrentRunningInfoUtils;
import com.briviro.dorsatia.base.utils.local.DeviceUtils;
import com.briviro.dorsatia.base.utils.local.LogUtil;
import com.briviro.dorsatia.base.utils.local.NetWorkUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;

import retrofit.Response;
import retrofit.Retrofit;

public class GetuiCheckStateService extends Service {
    /**
     * Counts retry rounds since the service was created; onDestroy sets it back to 0.
     */
    int times = 0;
    /**
     * Message 101 is the only one handled; removing it in onDestroy cancels any pending retry.
     */
    Handler updateHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 101:
                    postCid();
                    break;
            }
        }

        ;
    };


    public GetuiCheckStateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        times = 0;
        updateHandler.removeMessages(101);
        super.onDestroy();
    }

    private void restartGetui() {
        LogUtil.d("restartGetui-" + times);
        // Rounds run for times 0 through 6, so there are seven retries; the call that finds times
        // at 7 stops the service.
        final int max = 6;
        if (times > max) {
            LogUtil.toFile("getui", "个推没有cid");
            if (CurrentRunningInfoUtils.isAppOpen()) {
                ToastUtil.show(GetuiCheckStateService.this, "个推正在启动");
            }
            isRunning = false;
            stopSelf();
        } else {
            // The SDK is re-initialized on even rounds only, at times 0, 2, 4 and 6, giving it two
            // delays to produce an ID.
            if (times % 2 == 0) {
                PushManager.getInstance().initialize(MainApplication.getContext());
                LogUtil.d("initialize");
            }
            times++;
            updateHandler.sendEmptyMessageDelayed(101, 4 * 1000);
        }
    }

    private void checkCidState() {
        // The ID may have been cleared since postCid checked it, so it is checked again before the
        // status request.
        if (TextUtils.isEmpty(GlobalVar.getCID())) {
            restartGetui();
        } else {
            BaseNetUtil.getApi().getGetuiStat(GlobalVar.getCID(), 1).enqueue(new RetrofitCallbck<GetuiState>() {
                @Override
                protected void onSuccess(Response<GetuiState> response, Retrofit retrofit) {
                    // A null body or any result other than Online counts as not ready and uses up
                    // another retry round.
                    if (response.body() != null && "Online".equals(response.body().getResult())) {
                        isRunning = false;
                        stopSelf();
                    } else {
                        restartGetui();
                    }
                }

                @Override
                protected void onFail(RetrofitThrowable t) {
                    // A failed status request stops the checks at once instead of retrying.
                    isRunning = false;
                    stopSelf();
                }
            });
        }
    }

    /**
     * Set when a check chain starts and cleared on most stop paths, so repeated startService calls
     * while a chain runs add no second chain.
     */
    boolean isRunning = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isRunning) {
            isRunning = true;
            // Without a network the service stops without scheduling anything.
            if (NetWorkUtil.isConnNet()) {
                updateHandler.sendEmptyMessageDelayed(101, 3000);
            } else {
                LogUtil.toFile("getui", "无网络不再检查");
                isRunning = false;
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void postCid() {
        if (TextUtils.isEmpty(GlobalVar.getCID())) {
            restartGetui();
        } else {
            //发送cid
            if (GlobalVar.ISPOSTCID) {
                checkCidState();
            } else {
                BaseNetUtil.getApi().sendCid(DeviceUtils.getDeviceId(), new SendCid(GlobalVar.getCID())).enqueue(new RetrofitCallbck<String>() {
                    @Override
                    protected void onSuccess(Response<String> response, Retrofit retrofit) {
                        // The flag is process-wide, so GetuiInfoSReceiver also stops starting this
                        // service once it is set.
                        GlobalVar.ISPOSTCID = true;
                        checkCidState();
                    }

                    @Override
                    protected void onFail(RetrofitThrowable t) {
                        // A failed send stops the service without retrying.
                        stopSelf();
                    }
                });
            }
        }
    }
}
