// Stand-in for the Tencent IM v3 SDK (not served): keeps the app's listeners; no IM server, a test's deliver call hands messages to them.
package com.tencent.imsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    private static TIMManager sInstance;

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<TIMMessageListener>();
    private TIMOfflinePushListener offlinePushListener;
    private TIMOfflinePushSettings offlinePushSettings;
    private TIMUserConfig userConfig;
    private TIMSdkConfig sdkConfig;
    private Context context;
    private String loginUser = "";

    public static synchronized TIMManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMManager();
        }
        return sInstance;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void init(Context context, TIMSdkConfig config) {
        this.context = context;
        this.sdkConfig = config;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    /** Logs in locally: any non-empty signature is accepted. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            callBack.onError(-1, "identifier or userSig is empty");
            return;
        }
        loginUser = identifier;
        callBack.onSuccess();
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void logout(TIMCallBack callBack) {
        loginUser = "";
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /**
     * For tests only: new messages arrive. They go to the message listeners in the order they were
     * added until one returns true. Returns false when nobody is logged in.
     */
    public static boolean deliver(List<TIMMessage> msgs) {
        TIMManager manager = getInstance();
        if (TextUtils.isEmpty(manager.loginUser)) {
            return false;
        }
        for (TIMMessageListener listener : manager.messageListeners) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
        return true;
    }
}
