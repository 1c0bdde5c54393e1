// Stand-in for the old WeChat SDK (not served): WeChat is not installed unless a test says so; responses come only from a test.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.Map;

public class WXAPIFactory {

    private static final String EXTRA_RESP = "_wxapi_standin_resp";

    private static boolean sInstalled;
    private static BaseReq sLastReq;
    private static int sNextToken;
    private static final Map<Integer, BaseResp> sPending = new HashMap<Integer, BaseResp>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(appId);
    }

    /** For tests only: whether a WeChat that supports the API is installed (false by default). */
    public static synchronized void setWXAppInstalled(boolean installed) {
        sInstalled = installed;
    }

    /** For tests only: the last request that reached WeChat, or null. */
    public static synchronized BaseReq getLastReq() {
        return sLastReq;
    }

    /**
     * For tests only: the intent with which WeChat would start the app's entry activity to hand
     * back resp; that activity's handleIntent call passes resp to its handler's onResp.
     */
    public static synchronized Intent respIntent(Context context, Class<?> entryActivity, BaseResp resp) {
        int token = ++sNextToken;
        sPending.put(token, resp);
        Intent intent = new Intent(context, entryActivity);
        intent.putExtra(EXTRA_RESP, token);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static class Api implements IWXAPI {

        private String appId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            synchronized (WXAPIFactory.class) {
                return sInstalled;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            synchronized (WXAPIFactory.class) {
                if (!sInstalled) {
                    return false;
                }
                sLastReq = req;
                return true;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_RESP)) {
                return false;
            }
            BaseResp resp;
            synchronized (WXAPIFactory.class) {
                resp = sPending.remove(intent.getIntExtra(EXTRA_RESP, 0));
            }
            if (resp == null) {
                return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
