/*
 * Sets up the Hyphenate chat client for push delivery and keeps its account logged in. initEase
 * runs only in the app's main process: it reads Huawei and Xiaomi push ids from manifest metadata,
 * initializes the client, registers a PushEMMessageListener and starts EaseService. Each start of
 * that service calls bindEase, which creates an account named after the device id on a worker
 * thread and then logs in through emHandler. unbindEase, called when the service is destroyed,
 * removes the listener again.
 */
package com.briviro.dorsatia.parent.push.easemob;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.briviro.dorsatia.base.utils.local.DeviceUtils;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.LogUtil;

import java.util.Iterator;
import java.util.List;

public class EaseHelper {

    private static EaseHelper mInstance;
    private PushEMMessageListener pushListener;
    /**
     * Created with the Looper of whichever thread first calls getInstance, so the posted logins
     * run on that thread, and that thread needs a Looper.
     */
    private Handler emHandler = new Handler();

    private EaseHelper() {
    }

    public static EaseHelper getInstance() {
        if (mInstance == null) {
            synchronized (EaseHelper.class) {
                if (mInstance == null) {
                    mInstance = new EaseHelper();
                }
            }
        }
        return mInstance;
    }

    public void initEase(Context mContext) {
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(mContext, pid);
        // A null or different process name means this is a secondary process of the app. It
        // returns before touching the client, so initialization and the service start happen only
        // in the main process.
        if (processAppName == null || !processAppName.equalsIgnoreCase(mContext.getPackageName())) {
            LogUtil.toFile("推送", "processAppName == null || !processAppName.equalsIgnoreCase(mContext.getPackageName())");
            return;
        }
        EMOptions options = new EMOptions();
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Every occurrence of "dorsatia" is removed from each metadata value. A missing key
            // gives null, the replace throws, and the catch below leaves the options without
            // vendor push settings while initialization still goes on.
            String huawei_Appid = appInfo.metaData.getString("HUAWEI_APPID").replace("dorsatia", "");
            String xiaomi_Appid = appInfo.metaData.getString("XIAOMI_APPID").replace("dorsatia", "");
            String xiaomi_Appkey = appInfo.metaData.getString("XIAOMI_APPKEY").replace("dorsatia", "");
            options.setHuaweiPushAppId(huawei_Appid);
            options.setMipushConfig(xiaomi_Appid, xiaomi_Appkey);
            LogUtil.d("huawei_Appid:" + huawei_Appid + "---" + "xiaomi_Appid:" + xiaomi_Appid);
        } catch (Exception e) {
            ExceptionUtil.send(e);
            e.printStackTrace();
        }
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        // 初始化
        EMClient.getInstance().init(mContext, options);
        EMClient.getInstance().setDebugMode(true);
        // Kept in a field so unbindEase can remove this same instance.
        pushListener = new PushEMMessageListener();
        EMClient.getInstance().chatManager().addMessageListener(pushListener);
        EaseService.startService(mContext);
    }

    /**
     * Finds the name of the running process with the given pid, or returns null when none matches.
     */
    private String getAppName(Context mContext, int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        mContext.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                ExceptionUtil.send(e);
                e.printStackTrace();
            }
        }
        return processName;
    }

    private void loginWithEm() {
        LogUtil.toFile("推送", "登陆");
        // The username and password match those passed to createAccount in EmThread.
        EMClient.getInstance().login(DeviceUtils.getDeviceId(), "123456", new EMCallBack() {// 回调
            @Override
            public void onSuccess() {
                LogUtil.toFile("推送", "登录聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtil.toFile("推送", "登录聊天服务器失败！");
            }
        });
    }

    /**
     * Starts a new thread on every call; EaseService calls this on each onStartCommand.
     */
    public void bindEase() {
        (new EmThread()).start();
    }

    private class EmThread extends Thread {
        @Override
        public void run() {
            try {
                LogUtil.toFile("推送", "huanxin:开始注册" + DeviceUtils.getDeviceId());
                // This is a blocking network call, which is why it runs off the main thread; any
                // failure arrives as HyphenateException.
                EMClient.getInstance().createAccount(DeviceUtils.getDeviceId(), "123456");
                emHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //注册失败会抛出HyphenateException
                        //注册成功登陆
                        loginWithEm();
                    }
                });
            } catch (HyphenateException e) {
                LogUtil.d("User already exist");
                LogUtil.toFile("推送", "huanxin:注册失败" + e.getErrorCode() + e.getDescription());
                // Only error code 203 still leads to a login; any other code is logged, and the
                // client stays logged out until the next bindEase.
                if (203 == e.getErrorCode()) {
                    emHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loginWithEm();
                        }
                    });
                } else {
                    LogUtil.d("huanxin:注册失败");
                }
            }
        }
    }

    public void unbindEase() {
        // The null check makes repeated calls harmless; the client is not logged out here.
        if (pushListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(pushListener);
            pushListener = null;
        }
    }

}
