/*
 * A singleton front for push. init starts the PushManager SDK and EaseHelper, received PushSource
 * values go to a single listener, and stored pushes are read and cleared through PushDataManager.
 * logout shuts push and chat down.
 */
package com.briviro.dorsatia.parent.push;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;
import com.briviro.dorsatia.base.utils.local.LogUtil;
import com.briviro.dorsatia.parent.push.bean.PushInfo;
import com.briviro.dorsatia.parent.push.bean.PushSource;
import com.briviro.dorsatia.parent.push.easemob.EaseHelper;

import java.util.Collection;

/**
 * this class is to init push and receive push info
 */
public class PushInfoManager {
    private static PushInfoManager mInstance;

    public static PushInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (PushInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new PushInfoManager();
                }
            }
        }
        return mInstance;
    }

    private OnReceiveListener mlisnter;

    private PushInfoManager() {
    }

    /**
     * Returns this so that init can be chained with setOnReceiveListener.
     */
    public PushInfoManager init(Context mContext) {
        LogUtil.toFile("推送", "init");
        PushManager.getInstance().initialize(mContext);
        EaseHelper.getInstance().initEase(mContext);
        return this;
    }

    /**
     * The source is dropped silently when no listener is set; a later setOnReceiveListener
     * replaces the earlier listener.
     */
    public void onReceive(PushSource source) {
        if (mlisnter != null) {
            mlisnter.onReceive(source);
        }
    }


    public void setOnReceiveListener(OnReceiveListener lisnter) {
        this.mlisnter = lisnter;
    }

    /**
     * @return 所有推送过来的信息，调用完成后还会把推送信息清空
     */
    public Collection<PushInfo> getPushData() {
        // Returns null, not an empty collection, when nothing is stored.
        return PushDataManager.getInstance().getAllPushAndClear();
    }


    /**
     * Turns push off before stopping its service, then logs out of EMClient with no callback.
     */
    public void logout(Context mContext) {
        PushManager.getInstance().turnOffPush(mContext);
        PushManager.getInstance().stopService(mContext);
        EMClient.getInstance().logout(true, null);
    }

}
