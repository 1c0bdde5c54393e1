package com.briviro.dorsatia.parent.share;

import android.app.Activity;

import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 友盟分享平台配置
 */
public class ShareUtil {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * 添加微信好友和微信朋友圈两个分享平台
     */
    public static void addWXPlatform(Activity activity) {
        // 微信好友
        UMWXHandler wxHandler = new UMWXHandler(activity, WX_APP_ID, WX_APP_SECRET);
        wxHandler.addToSocialSDK();
        // 微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, WX_APP_ID, WX_APP_SECRET);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }
}
