/*
 * Ties the two push channels to the app. init starts the PushManager SDK and the Tencent IM client
 * through EaseHelper, and both channel receivers report ids that are new back through onReceive,
 * which forwards them to the one registered listener. Pending ids are held in PushDataManager and
 * read out with getPushData; logout shuts both channels down.
 */
package com.dorsatia.push;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.dorsatia.push.bean.PushInfo;
import com.dorsatia.push.bean.PushSource;
import com.dorsatia.push.easemob.EaseHelper;
import com.briviro.dorsatia.base.utils.local.LogUtils;

import java.util.Collection;

/***
 * 推送管理
 *  1,初始化  {@link #init(Context, int)} 注：在具体的application中初始化
 *  2,注册消息监听  {@link #setOnReceiveListener(OnReceiveListener)}
 *  3,获取推送数据  {@link #getPushData()}
 *  4,退出登录
 *
 */
public class PushInfoManager {

    /**
     * Only one listener is held: setting another replaces it, and while it is null, onReceive
     * drops the notice.
     */
    private OnReceiveListener mlisnter;
    private static PushInfoManager mInstance;

    private PushInfoManager() {
    }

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

    /**
     * 初始化
     *
     * @param mContext 上下文
     * @param appkey   腾讯IM的appkey
     */
    public PushInfoManager init(Context mContext, int appkey) {
        LogUtils.f("推送", "init");
        PushManager.getInstance().initialize(mContext);
        // The IM client is set up after the PushManager SDK. Its login starts from inside
        // initTencent, and only in the main process.
        EaseHelper.getInstance().initTencent(mContext, appkey);
        return this;
    }


    public void onReceive(PushSource mPushSource) {
        if (mlisnter != null) {
            mlisnter.onReceive(mPushSource);
        }
    }

    public void setOnReceiveListener(OnReceiveListener lisnter) {
        this.mlisnter = lisnter;
    }

    /**
     * Drains the pending ids. It returns null when none are pending and empties the store, so a
     * later copy of a drained id from the other channel is added as new and notifies again.
     */
    public Collection<PushInfo> getPushData() {
       return  PushDataManager.getInstance().getAllPushAndClear();
    }

    /**
     * 退出登录
     */
    public void logout(Context mContext) {
        PushManager.getInstance().turnOffPush(mContext);
        PushManager.getInstance().stopService(mContext);
        EaseHelper.getInstance().unbindEase();
    }

}
