/*
 * Prepares the same WeChat friend and Moments payloads as CustomPrizeToShare, but without any
 * popup. It posts to WeChat Moments only when performShare is called. The constructor stores the
 * fields, turns off SDK toasts, registers WeChat and fills the controller, so a caller builds an
 * instance and then calls performShare. The static isShare flag is set when a share begins, and
 * nothing in this class clears it.
 */
package com.briviro.dorsatia.parent.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 *  正式成为金月会会员后的分享
 */
public class GoldMemberShare {
    private Activity mActivity;
    private String targetUrl;//跳转url
    private String title;//分享出的标题
    private String iconUrl;//分享icon地址
    private String shareContent;//分享内容
    /**
     * Public and static, so it is shared by all instances; performShare sets it to true.
     */
    public static boolean isShare = false;
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    public GoldMemberShare(Activity activity, String url, String title, String shareContent, String iconUrl) {

        this.mActivity = activity;
        this.targetUrl = url;
        this.title = title;
        this.iconUrl = iconUrl;
        this.shareContent = shareContent;

        mController.getConfig().closeToast();

        // 添加微信平台
        ShareUtil.addWXPlatform(mActivity);

        setShareContent();
    }

    /**
     * 设置分享的内容
     */
    private void setShareContent() {
        // 设置分享图片, 参数2为图片的url地址
        UMImage umImage = new UMImage(mActivity, iconUrl);

        //设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        //设置分享文字
        weixinContent.setShareContent(shareContent);
        //设置title
        weixinContent.setTitle(title);
        //设置分享内容跳转URL
        weixinContent.setTargetUrl(targetUrl);
        //设置分享图片
        weixinContent.setShareImage(umImage);
        mController.setShareMedia(weixinContent);

        // 设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        //分享内容
        circleMedia.setShareContent(shareContent);
        //分享标题、图片与跳转URL
        circleMedia.setTitle(title);
        circleMedia.setShareImage(umImage);
        circleMedia.setTargetUrl(targetUrl);
        mController.setShareMedia(circleMedia);
    }


    /**
     * 进入微信
     */
    public void performShare() {
        isShare = true;
        // Always posts to WeChat Moments; the friend payload set in setShareContent is not posted
        // from this class.
        mController.postShare(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                // The host activity is finished as soon as the post starts, before the result is
                // known.
                mActivity.finish();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                String showText = "";
                if (eCode == 200) {
                    showText += "平台分享成功";
                } else {
                    showText += "平台分享失败";
                }
            }
        });
    }


}
