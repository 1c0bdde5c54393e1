package com.briviro.dorsatia.base.utils.local;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.briviro.dorsatia.base.template.MainApplication;

import java.util.List;

/**
 * 应用当前运行状态
 */
public class CurrentRunningInfoUtils {

    /**
     * 本应用是否在前台
     */
    public static boolean isAppOpen() {
        Context context = MainApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 是否处于锁屏状态
     */
    public static boolean isLocked() {
        KeyguardManager km = (KeyguardManager) MainApplication.getContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }
}
