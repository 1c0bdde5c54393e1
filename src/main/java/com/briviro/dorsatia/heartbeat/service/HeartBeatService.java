package com.briviro.dorsatia.heartbeat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.briviro.dorsatia.base.bean.heartbeat.BeatHeart;
import com.briviro.dorsatia.base.bean.heartbeat.BeatHeatResponse;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.event.EventNotifiBean;
import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.NetWorkUtil;
import com.briviro.dorsatia.base.utils.local.NotificationUtil;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.heartbeat.HeartbeatUtil;
import com.briviro.dorsatia.heartbeat.MsgMap;
import com.briviro.dorsatia.heartbeat.adapter.AdapterAsyn;
import com.briviro.dorsatia.heartbeat.adapter.AdapterMain;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * Merges heartbeat data and keeps at most one heartbeat request in flight. Commands returned by
 * the server must finish before the next request may start.
 */
public class HeartBeatService extends Service {

   Runnable runnable;
   Handler handler = new Handler();

    /**
     * SharedPreferences key under which unsent heartbeat data outlives the service.
     */
    public static final String HEARTBEATPACKETS = "HeartBeatPackets";
    //需要post 保存的心跳数据
    private static BeatHeart postBeatHeart;

    /**
     * Delivers a heartbeat through an intent. onStartCommand only handles intents that carry this
     * FROM_FLAG value.
     */
    public static void insertQueue(Context context, BeatHeart beatHeart) {
        Intent i = new Intent(context, HeartBeatService.class);
        i.putExtra("FROM_FLAG", "HeartBeatService");
        i.putExtra("BeatHeart", beatHeart);
        context.startService(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.f("startHeartBeatService-onCreate");
        EventBus.getDefault().register(this);
        // Restores data saved by savePostBeatHeart.
        postBeatHeart = getPostBeatHeart();
        super.onCreate();
    }

    private BeatHeart getPostBeatHeart() {
        BeatHeart post = SharedPreferencesUtils.getValue(HEARTBEATPACKETS, null, BeatHeart.class);
        // The key is removed right after reading, so the same packet is never restored twice.
        SharedPreferencesUtils.remove(HEARTBEATPACKETS);
        return post;
    }


    public static void savePostBeatHeart() {
        // Nothing is written when no data is pending.
        if (postBeatHeart != null) {
            SharedPreferencesUtils.putValue(HEARTBEATPACKETS, postBeatHeart);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.f("onDestroyHeartBeatService");
        if (postBeatHeart != null) {
            postBeatHeart = null;
        }
        if(runnable != null)
            handler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("心跳-onStartCommand");
        if (intent != null && "HeartBeatService".equals(intent.getStringExtra("FROM_FLAG")))
            dealHeartBeat((BeatHeart) intent.getSerializableExtra("BeatHeart"));
        // With START_STICKY the system may restart the service with a null intent, hence the null
        // check above.
        return START_STICKY;
    }

    //判断数据什么时候进行心跳
    private boolean allowBeart = true;

    //服务器连接锁 保证只有一个网络请求
    private synchronized void dealHeartBeat(BeatHeart beatHeart) {
        // allowBeart stays false while a request or its returned commands are in progress. New
        // data is then only merged, not sent.
        if (allowBeart && NetWorkUtil.isConnNet()) {
            if (postBeatHeart == null) {
                if (beatHeart == null) {
                    // With no data pending, an empty heartbeat is still sent.
                    postBeatHeart = new BeatHeart();
                } else {
                    postBeatHeart = beatHeart;
                }
            } else {
                if (beatHeart != null)
                    postBeatHeart.addBeatHeart(beatHeart);
            }
            requestBeat(postBeatHeart);
        } else {
            // While sending is blocked, empty packets are dropped and only real data is queued.
            if (beatHeart != null && !beatHeart.isEmpty()) {
                if (postBeatHeart == null) {
                    postBeatHeart = beatHeart;
                } else {
                    postBeatHeart.addBeatHeart(beatHeart);
                }
            }
        }
    }

    private void requestBeat(final BeatHeart mBeatHeart) {
        LogUtils.f("startHeartBeatService-requestBeat");
        if (NetWorkUtil.isConnNet()) {
            // The pending slot is cleared before sending, so data that arrives during the call
            // collects in a fresh packet.
            postBeatHeart = null;
            allowBeart = false;
            mBeatHeart.resetTime();
            HeartbeatUtil.getApi().heatBeat(GlobalVar.getDeviceId(), mBeatHeart).enqueue(new RetrofitCallbck<BeatHeatResponse>() {
                @Override
                protected void onSuccess(Response<BeatHeatResponse> response, Retrofit retrofit) {
                    if (response.body() != null) {
                        ArrayList<Map> commands = response.body().getMessages();
                        if (commands != null && commands.size() != 0) {
                            EventBus.getDefault().post(commands);
                            // allowBeart stays false here. It is reset only after the commands
                            // have been published.
                            return;
                        }
                    }
                    // No commands came back, so sending is unblocked and anything queued meanwhile
                    // goes out at once.
                    allowBeart = true;
                    if (postBeatHeart != null) {
                        dealHeartBeat(postBeatHeart);
                    }
                }

                @Override
                protected void onFail(RetrofitThrowable t) {
                    allowBeart = true;
                    LogUtils.d("心跳失败" + t.getErrorDescription());
                    allowBeart = true;
                    // The failed packet goes back into the pending data. It is resent on the next
                    // trigger; no retry happens here.
                    if (postBeatHeart == null) {
                        postBeatHeart = mBeatHeart;
                    } else {
                        postBeatHeart.addBeatHeart(mBeatHeart);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onUserEvent(ArrayList<Map> commands) {

        LogUtils.d("收到消息,指令数量:" + commands.size() + "线程:" + Thread.currentThread().getId());
        try {
            // An exception ends the rest of this batch, but the unblocking step below still runs.
            for (Map command : commands) {
               MsgMap.publish(MainApplication.getContext(),command);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtil.send(e);
        }

        // Posted to the handler so that unblocking and the next send run on the handler's thread,
        // not on the EventBus background thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("指令执行完毕,线程:" + Thread.currentThread().getId());
                allowBeart = true;
                if (postBeatHeart != null) {
                    dealHeartBeat(postBeatHeart);
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onUserEvent(AdapterAsyn adapter) {
        String id = UUID.randomUUID().toString();
        // Keeps the CPU awake while the command runs; a random tag per call.
        PowerManager.WakeLock wakeLock = getWakeLoak(id);
            adapter.getCommandAsyn().execute(adapter.getMessage());
        wakeLock.release();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(AdapterMain adapter) {
        String id = UUID.randomUUID().toString();
        PowerManager.WakeLock wakeLock = getWakeLoak(id);
        adapter.getCommandMain().execute(adapter.getMessage());
        wakeLock.release();
    }

    /**
     * 合并心跳数据并尝试上报
     *
     * @param request 待上报的心跳数据
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(BeatHeart request) {
        String id = UUID.randomUUID().toString();
        PowerManager.WakeLock wakeLock = getWakeLoak(id);
            dealHeartBeat(request);
        wakeLock.release();
    }

    /**
     * 指令要求的系统通知
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventNotifiBean bean) {
        NotificationUtil.showNotification(bean.getContent(), bean.getNotifiId(), bean.getPendingIntent(), this);
    }

    /**
     * 获取WakeLock
     * @param flag WakeLock 标签
     * @return 已获取的WakeLock
     */
    private PowerManager.WakeLock getWakeLoak(String flag) {
        PowerManager pm = (PowerManager) getSystemService(
                Context.POWER_SERVICE);
        // Acquired without a timeout; the caller must release the returned lock.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, flag);
        wakeLock.acquire();
        return wakeLock;
    }
}
