/*
 * Parses a share descriptor string and opens the CustomPrizeToShare board at the bottom of the
 * activity's window. The string is split on ",," into four key=value parts: the share URL, a
 * URL-encoded title, URL-encoded text and a logo address. The logged-in parent account is
 * Base64-encoded, then URL-encoded, and appended to the share URL as the inviter parameter.
 */
package com.briviro.dorsatia.parent.share;

import android.app.Activity;
import android.view.Gravity;

import com.briviro.dorsatia.base.utils.local.Base64;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ShareToSocialUtil {
    /**
     * 分享到微信朋友圈
     */
    public static void toWx(Activity activity,
                            String url){

        // Nothing happens for a null or finishing activity, since the popup needs a live window to
        // attach to.
        if(activity!=null&&!activity.isFinishing()){

            String[] urls = url.split(",,");
            String loginAccount = SharedPreferencesUtils.getValue("PARENT_USERNAME", null, String.class);

            String shareUrl = urls[0].split("shareUrl=")[1];
            String targetUrl = null;
            try {
                targetUrl = shareUrl+"?inviter="+ URLEncoder.encode(Base64.encodeBytes(loginAccount.getBytes()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ExceptionUtil.send(e);
            }

            // If decoding throws, the value stays null and is reported through ExceptionUtil, and
            // the board is still opened.
            String title = null;
            try {
                title = URLDecoder.decode(urls[1].split("=")[1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ExceptionUtil.send(e);
            }

            String shareContent = null;
            try {
                shareContent = URLDecoder.decode(urls[2].split("=")[1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ExceptionUtil.send(e);
            }

            String shareLogo = urls[3].split("=")[1];

            CustomPrizeToShare shareBoard = new CustomPrizeToShare(activity, targetUrl, title, shareContent, shareLogo);

            shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

    }
}
