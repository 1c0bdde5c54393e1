/*
 * Connects the Tencent IM SDK as a second push channel. initTencent, called from
 * PushInfoManager.init, configures the SDK and registers a message listener. That listener turns
 * every text element into a PushInfo with huanxinStatus 1 and hands it to PushDataManager.
 * initTencent then calls bindEase, which logs in only when no user is logged in: getTencentPsw
 * fetches a sig from the server and passes it to loginWithTencent, which enables offline push on
 * success. unbindEase logs the user out and is called from PushInfoManager.logout.
 */
package com.dorsatia.push.easemob;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dorsatia.push.PushDataManager;
import com.dorsatia.push.PushInfoManager;
import com.dorsatia.push.bean.PushInfo;
import com.dorsatia.push.bean.PushSource;
import com.dorsatia.push.network.PushNetUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.utils.local.LogUtils;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 腾讯IM登录，注销，监听
 **/
public class EaseHelper {
    private static EaseHelper mInstance;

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


    public void initTencent(Context mContext, int appkey) {
        // Outside the main process nothing is set up and no login is attempted, so listeners and
        // login exist only in the main process.
        if (MsfSdkUtils.isMainProcess(mContext)) {
            //设置离线推送监听器
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // Offline push notifications are only logged; they never reach PushDataManager
                    // or the app listener.
                    Log.d("MyApplication", "recv offline push" + notification.getContent());
                }
            });
            // The int appkey is passed as the SDK app id. Crash reports are off, and debug logs
            // are written to a folder on external storage.
            TIMSdkConfig config = new TIMSdkConfig(appkey)
                    .enableCrashReport(false)
                    .enableLogPrint(true)
                    .setLogLevel(TIMLogLevel.DEBUG)
                    .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest/");
            // The application context is passed, so the SDK does not hold on to the caller's
            // context.
            TIMManager.getInstance().init(mContext.getApplicationContext(), config);
            // 设置用户配置
            TIMUserConfig mTIMUserConfig = new TIMUserConfig()
                    .setUserStatusListener(new TIMUserStatusListener() {
                        // The status callbacks only log. Neither of them calls bindEase or
                        // loginWithTencent, so a forced-offline or expired session is not logged
                        // back in here.
                        @Override
                        public void onForceOffline() {
                            Log.i("QalService", "onForceOffline");
                            //下线通知
                        }

                        @Override
                        public void onUserSigExpired() {
                            Log.i("QalService", "onUserSigExpired");
                            //票据过期
                        }
                    })
                    .setConnectionListener(new TIMConnListener() {
                        // The connection callbacks only log, and reconnecting is left to the SDK.
                        @Override
                        public void onConnected() {
                            Log.i("QalService", "onConnected");
                            //连接成功
                        }

                        @Override
                        public void onDisconnected(int code, String desc) {
                            Log.i("QalService", "onDisconnected");
                            //连接断开
                        }

                        @Override
                        public void onWifiNeedAuth(String name) {
                            Log.i("QalService", "onWifiNeedAuth");
                        }
                    });
            // The user config is applied after init and before any login that bindEase starts.
            TIMManager.getInstance().setUserConfig(mTIMUserConfig);
            TIMManager.getInstance().addMessageListener(new TIMMessageListener() {//消息监听器
                @Override
                public boolean onNewMessages(List<TIMMessage> msgs) {//收到新消息
                    // onReceive fires only for text elements whose id is new, so repeats in the
                    // same batch are skipped.
                    for (TIMMessage msg : msgs) {
                        //遍历elem
                        for (int i = 0; i < msg.getElementCount(); i++) {
                            TIMElem elem = msg.getElement(i);
                            //获取当前元素的类型
                            TIMElemType elemType = elem.getType();
                            Log.d("QalService", "elem type: " + elemType.name());
                            // Only text elements are handled. The image branch is empty and other
                            // element types are ignored.
                            if (elemType == TIMElemType.Text) {
                                try{
                                    Log.d("QalService", "logkc:MsgUuid: " + ((TIMTextElem) elem).getText().toString());
                                PushInfo mInfo = new PushInfo();
                                // The text content is used as the message id. It has to match the
                                // Getui payload string for the two channels to pair up in
                                // PushDataManager.
                                mInfo.setMsgUuid(((TIMTextElem) elem).getText().toString());
                                mInfo.setHuanxinStatus(1);
                                // If Getui already delivered this id, add merges it and returns
                                // false, so the listener is not told twice.
                                if (PushDataManager.getInstance().add(mInfo))
                                    PushInfoManager.getInstance().onReceive(PushSource.TENCENT);//处理文本消息
                                }catch (Exception e){
                                    e.getStackTrace();
                                }
                            } else if (elemType == TIMElemType.Image) {
                            }
                        }
                    }

                    return false;
                }
            });


            // Login starts last, so every listener is already registered before any message can
            // arrive.
            bindEase();
        }
    }

    private void loginWithTencent(String psw) {
        String loginUser = GlobalVar.getDeviceId();
        // The login user is characters 8 to 23 of the device id, which is 16 characters. The
        // device id must therefore have at least 24 characters, or substring throws.
        TIMManager.getInstance().login(loginUser.substring(8, 24), psw, new TIMCallBack() {//回调接口
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.d("QalService", "logkc:login failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d("QalService", "logkc:login succ");
                //登录成功后开启离线推送
                TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
                // Offline push is switched on only after a successful login. A failed login is
                // only logged and not retried.
                settings.setEnabled(true);
                TIMManager.getInstance().setOfflinePushSettings(settings);
            }
        });
    }


    private void getTencentPsw() {
        // The request is asynchronous and sends the device id and client type. Login happens later
        // in onResponse, not before bindEase returns.
        PushNetUtil.getApi().getTencentSig(GlobalVar.getDeviceId(), GlobalVar.clientType).enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Response<Map<String, String>> response, Retrofit retrofit) {

                // A null or empty body leaves the client logged out, and nothing retries. If the
                // map has no "sig" key, null is passed as the password.
                if (response.body() != null && response.body().size() > 0) {
                    loginWithTencent(response.body().get("sig"));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d(t.getMessage());
            }
        });
    }

    /**
     * 未登录时获取票据并登录腾讯IM
     */
    public void bindEase() {
        try {
            // Any exception from the SDK call or from starting the request is caught and dropped,
            // so initTencent still returns normally.
            String mLogUser = TIMManager.getInstance().getLoginUser();
            // An empty or null login user means not logged in; otherwise the current session is
            // kept as it is.
            if (TextUtils.isEmpty(mLogUser)) {//未登录
                getTencentPsw();
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 退出腾讯IM登录
     */
    public void unbindEase() {
        // When nobody is logged in, logout is skipped entirely.
        String mLogUser = TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(mLogUser)) {//没有登陆的
            return;
        }
        // Logout is asynchronous and its result is only logged, so unbindEase returns before the
        // session ends.
        TIMManager.getInstance().logout(new TIMCallBack() {//回调接口
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.d("QalService", "logout failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d("QalService", "logout onSuccess.");
            }
        });
    }

}
