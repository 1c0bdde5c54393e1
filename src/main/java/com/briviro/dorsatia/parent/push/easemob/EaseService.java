/*
 * An unbound background service. Each start runs EaseHelper.bindEase to register and log in the
 * device's account, and its destruction removes the push message listener.
 */
package com.briviro.dorsatia.parent.push.easemob;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.briviro.dorsatia.base.utils.local.LogUtil;

public class EaseService extends Service {

    public static void startService(Context context) {
        Intent intent = new Intent(context, EaseService.class);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.toFile("推送", "huanxin:开启线程");
        EaseHelper.getInstance().bindEase();
        // Sticky, so after being killed the system may recreate it and call onStartCommand again,
        // which repeats bindEase.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EaseHelper.getInstance().unbindEase();
    }


}
