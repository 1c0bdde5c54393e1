/*
 * An Android service that batches BeatHeart records, posts them to the parent heartbeat API, and
 * runs commands delivered over EventBus under a short wake lock. Beats arrive through
 * insertQueue's start intent or a BeatHeart event, and both paths meet in dealHeartBeat.
 * dealHeartBeat either sends at once through requestBeat, or queues in heartbeatList while a
 * request is in flight or the network is down. The allowBeart flag gates sending: requestBeat
 * clears it and the Retrofit callbacks set it back, then drain or refill the queue. Screen on/off
 * broadcasts and an unposted client id each start GetuiCheckStateService.
 */
package com.briviro.dorsatia.parent.main.manager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.briviro.dorsatia.base.bean.heartbeat.BeatHeart;
import com.briviro.dorsatia.base.bean.heartbeat.BeatHeatRequest;
import com.briviro.dorsatia.base.bean.heartbeat.BeatHeatResponse;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.net.adapter.AdapterAsyn;
import com.briviro.dorsatia.base.net.adapter.AdapterBgk;
import com.briviro.dorsatia.base.net.adapter.AdapterMain;
import com.briviro.dorsatia.base.net.config.MsgMap;
import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.DeviceUtils;
import com.briviro.dorsatia.base.utils.local.LogUtil;
import com.briviro.dorsatia.base.utils.local.NetWorkUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 心跳服务
 */
public class HeartBeatService extends Service {

    /**
     * Extra key whose value "HeartBeatService" marks a start intent as carrying a beat;
     * onStartCommand ignores intents without that value.
     */
    public static final String FROM_FLAG = "FROM_FLAG";
    public static final String BEATHEART = "BeatHeart";

    /**
     * Pending beats are null until the first enqueue, and set to null again when requestBeat hands
     * its contents to a request, so beats arriving during a flight start a new list.
     */
    private ArrayList<BeatHeart> heartbeatList;

    Handler handler = new Handler();
    Runnable runnable;
    /**
     * True when no request is in flight; requestBeat sets it false and both callbacks set it true
     * again.
     */
    private boolean allowBeart = true;

    /**
     * Builds the intent against the given context but starts it through the application context,
     * so onStartCommand receives the beat as an extra.
     */
    protected static void insertQueue(Context context, BeatHeart beatHeart) {
        Intent intent = new Intent(context, HeartBeatService.class);
        intent.putExtra(FROM_FLAG, "HeartBeatService");
        intent.putExtra(BEATHEART, beatHeart);
        MainApplication.getContext().startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.toFile("onCreate", "HeartBeatService");
        registerScreenActionReceiver();
        // Registration ties the @Subscribe handlers below to this instance's lifetime; onDestroy
        // unregisters it together with the screen receiver.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        LogUtil.toFile("onDestroy", "HeartBeatService");
        // Any beats still queued are discarded, not sent, when the service stops.
        if (heartbeatList != null) {
            heartbeatList.clear();
        }
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which this check
        // skips.
        if (intent != null) {
            String serviceName = intent.getStringExtra(FROM_FLAG);
            if ("HeartBeatService".equals(serviceName)) {
                dealHeartBeat((BeatHeart) intent.getSerializableExtra(BEATHEART));
            }
        }
        return START_STICKY;
    }

    /**
     * Entry point for every beat. Example: with a request in flight, beats A, A, B arrive; the
     * second A is dropped if isEqual matches it to the last queued entry, leaving [A, B] for the
     * next send.
     */
    private synchronized void dealHeartBeat(BeatHeart beatHeart) {
        if (!GlobalVar.ISPOSTCID) {
            Intent bi = new Intent(this, GetuiCheckStateService.class);
            startService(bi);
        }
        // With no bound child, the queue is emptied and the service stops itself, so nothing is
        // retained.
        if (!ParentUserManager.getInstance().isBindToChild()) {
            // 家长端只有绑定了孩子端，才发心跳
            if (heartbeatList != null) {
                heartbeatList.clear();
            }
            stopSelf();
            return;
        }
        if (allowBeart && NetWorkUtil.isConnNet()) {
            if (heartbeatList == null) {
                heartbeatList = new ArrayList<>();
            }
            // Null or empty beats are not queued but still trigger a send, which requestBeat fills
            // with a default BeatHeart.
            if (beatHeart != null && !beatHeart.isEmpty()) {
                heartbeatList.add(beatHeart);
            }
            requestBeat();
        } else {
            // When offline or busy, a null or empty beat is simply dropped.
            if (beatHeart == null || beatHeart.isEmpty()) {
                return;
            }
            if (heartbeatList == null) {
                heartbeatList = new ArrayList<>();
            } else {
                if (heartbeatList.size() > 0 && beatHeart.isEqual(heartbeatList.get(heartbeatList.size() - 1))) {
                    return;
                }
            }
            LogUtil.toFile("心跳", "list.add()");
            heartbeatList.add(beatHeart);
        }
    }

    private void requestBeat() {
        if (!NetWorkUtil.isConnNet()) {
            return;
        }
        // Cleared before the call so that dealHeartBeat queues rather than sends while this
        // request is pending.
        allowBeart = false;
        final BeatHeatRequest request = new BeatHeatRequest();
        // An empty queue still produces one request carrying a default BeatHeart, so the call is
        // made even with nothing queued.
        if (heartbeatList.size() == 0) {
            heartbeatList.add(new BeatHeart());
        }
        request.addBeatHeat(heartbeatList);
        // Ownership of the queued beats moves to the request; the null list is recreated by the
        // next enqueue or by onFail.
        heartbeatList = null;
        Call<BeatHeatResponse> call = ParentNetUtil.getApi().heatBeat(DeviceUtils.getDeviceId(), request);
        call.enqueue(new RetrofitCallbck<BeatHeatResponse>() {

            @Override
            protected void onSuccess(Response<BeatHeatResponse> response, Retrofit retrofit) {
                if (response.body() != null) {
                    ArrayList<Map> messages = response.body().getMessages();
                    if (messages != null && messages.size() != 0) {
                        // Each server message is handed to MsgMap.publish in the order received.
                        for (Map message : messages) {
                            MsgMap.publish(MainApplication.getContext(), message);
                        }
                    }
                }
                allowBeart = true;
                // Beats queued during this flight go out at once in one combined request.
                if (CollectionUtils.isNotEmpty(heartbeatList)) {
                    requestBeat();
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                // Sent beats that are not empty return to the queue, appended after any that
                // arrived during the flight.
                allowBeart = true;
                //失败时把数据放回队列。
                ArrayList<BeatHeart> heartbeats = request.getHeartbeats();
                if (heartbeatList == null) {
                    heartbeatList = new ArrayList<>();
                }
                for (BeatHeart beatHeart : heartbeats) {
                    if (!beatHeart.isEmpty()) {
                        heartbeatList.add(beatHeart);
                    }
                }
                LogUtil.d("heart-onfail");
                // Once more than 250 beats accumulate, for example 251, all of them are dropped
                // rather than trimmed.
                if (heartbeatList.size() > 250) {
                    heartbeatList.clear();
                }

            }

        });

    }

    private void registerScreenActionReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Every screen on or off event starts GetuiCheckStateService through the receiver below.
        registerReceiver(receiver, filter);
    }

    /**
     * Runs the event's async command on an EventBus background thread and holds a wake lock for
     * the duration, so the CPU stays awake.
     */
    @Subscribe(threadMode = ThreadMode.Async)
    public void onUserEvent(AdapterAsyn AdapterAsyn) {
        PowerManager.WakeLock wl = getWakeLoak(UUID.randomUUID().toString());
        AdapterAsyn.getCommandAsyn().execute(this, AdapterAsyn.getMessage());
        wl.release();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(AdapterMain AdapterMain) {
        PowerManager.WakeLock wl = getWakeLoak(UUID.randomUUID().toString());
        AdapterMain.getCommandMain().execute(this, AdapterMain.getMessage());
        wl.release();
    }

    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onUserEvent(AdapterBgk AdapterBgk) {
        PowerManager.WakeLock wl = getWakeLoak(UUID.randomUUID().toString());
        AdapterBgk.getCommandBgk().execute(this, AdapterBgk.getMessage());
        wl.release();
    }

    /**
     * 强证一段时间CPU一直运行,防止CPU进入睡眠状态
     */

    private PowerManager.WakeLock getWakeLoak(String unlock) {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial lock keeps the CPU running with the screen off, and ON_AFTER_RELEASE resets
        // the screen timeout when the lock is released; each caller gets a distinct random tag and
        // releases its own lock.
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, unlock);
        wl.acquire();
        return wl;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(BeatHeart request) {
        PowerManager.WakeLock wl = getWakeLoak(UUID.randomUUID().toString());
        LogUtil.toFile("心跳", "onUserEvent-BeatHeart");
        dealHeartBeat(request);
        wl.release();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is only logged; both screen actions lead to the same service start.
            LogUtil.toFile("屏幕状态", intent.getAction());
            Intent mIntent = new Intent(context, GetuiCheckStateService.class);
            context.startService(mIntent);
        }
    };

}
