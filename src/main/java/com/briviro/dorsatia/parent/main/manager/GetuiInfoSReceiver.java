/*
 * Handles two kinds of broadcast in one receiver. Push SDK broadcasts carry an integer action in
 * their extras: a payload queues heartbeat work through HeartBeatService, and a new client ID is
 * stored in GlobalVar and starts GetuiCheckStateService until the ID has been sent. System
 * broadcasts are read from the intent action: a connectivity change posts EventNoNet and, when
 * connected, restarts the ID check and queues heartbeat work, while unlocking the screen starts
 * HeartBeatService.
 */
package com.briviro.dorsatia.parent.main.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.briviro.dorsatia.base.event.EventNoNet;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.utils.local.LogUtil;
import com.briviro.dorsatia.base.utils.local.NetWorkUtil;

import de.greenrobot.event.EventBus;

public class GetuiInfoSReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            LogUtil.d("onReceive--" + bundle.getInt("action"));
            // A missing action extra reads as 0 and falls to the default case.
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取透传数据
                    String taskId = bundle.getString("taskid");
                    LogUtil.toFile("getui", "onReceive--GetuiTaskId=" + taskId);
                    // The payload itself is not read here; its arrival only queues heartbeat work
                    // with a null argument.
                    HeartBeatService.insertQueue(context, null);
                    break;
                case 10002:
                    // 获取clientid
                    String cid = bundle.getString("clientid");
                    LogUtil.toFile("getui", "clientId=" + cid);
                    GlobalVar.setCID(cid);
                    GlobalVar.GVersion = PushManager.getInstance().getVersion(context);
                    // GetuiCheckStateService is started only until the ID has been sent
                    // successfully.
                    if (!GlobalVar.ISPOSTCID) {
                        context.startService(new Intent(context, GetuiCheckStateService.class));
                    }

                    break;
                case 10006:
                    LogUtil.toFile("getui", "PushConsts.THIRDPART_FEEDBACK");
                    break;
                default:
                    break;
            }
        }

        // Both switches run for every broadcast, so an intent with push extras is also matched
        // against the system actions.
        switch (intent.getAction()) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                // EventNoNet is posted on every connectivity change, connected or not, so
                // subscribers must read the state themselves.
                EventBus.getDefault().post(new EventNoNet());
                if (NetWorkUtil.isConnNet()) {
                    if (!GlobalVar.ISPOSTCID) {
                        context.startService(new Intent(context, GetuiCheckStateService.class));
                    }
                    LogUtil.toFile("receiver", "成功连接网络");
                    HeartBeatService.insertQueue(context, null);
                } else {
                    LogUtil.toFile("receiver", "失去网络连接");
                }
                break;
            case Intent.ACTION_USER_PRESENT:
                LogUtil.toFile("receiver", "解锁屏幕");
                context.startService(new Intent(context, HeartBeatService.class));
                break;
        }
    }


}
