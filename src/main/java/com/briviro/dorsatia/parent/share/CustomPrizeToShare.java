/*
 * Shows a full-screen popup that lets the user share one link to WeChat friends or WeChat Moments
 * through the Umeng social service. The constructor stores the link, title, text and icon URL,
 * builds the board, turns off the SDK's own toasts, registers WeChat through ShareUtil and then
 * loads both share payloads into the controller. Every field must be set before setShareContent
 * runs, because it reads them all. A tap on either WeChat button calls performShare with the
 * matching platform and dismisses the board. The post listener then shows its own result toast,
 * and on success it logs an analytics event and finishes the host activity.
 */
package com.briviro.dorsatia.parent.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.briviro.dorsatia.parent.R;

/**
 * 自定义友盟社交组件-分享到微信版本
 */
public class CustomPrizeToShare extends PopupWindow implements
        View.OnClickListener {
    private Activity mActivity;
    private String targetUrl;//跳转url
    private String title;//分享出的标题
    private String iconUrl;//分享icon地址
    private String shareContent;//分享内容
    /**
     * Controller that receives both payloads in setShareContent and posts them in performShare.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    public CustomPrizeToShare(Activity activity, String url, String title, String shareContent, String iconUrl) {
        super(activity);
        this.mActivity = activity;
        this.targetUrl = url;
        this.title = title;
        this.iconUrl = iconUrl;
        this.shareContent = shareContent;

        // The board is built before any share can start. closeToast turns off the SDK's built-in
        // result toasts because onComplete shows its own.
        initView(activity);
        mController.getConfig().closeToast();

        // 添加微信平台
        ShareUtil.addWXPlatform(mActivity);

        // Runs last, after WeChat is registered and all four fields are assigned, since it reads
        // targetUrl, title, shareContent and iconUrl.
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
        // Registered as the friend payload. The Moments payload below is registered the same way,
        // with the same text, title, link and UMImage.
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

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout params are not applied; the popup sets
        // its size explicitly below.
        View mainView = inflater.inflate(R.layout.custom_prizetoshare, null);
        // 微信朋友圈
        mainView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        // 微信
        mainView.findViewById(R.id.wechat).setOnClickListener(this);

        // The cancel button also reaches onClick, where it matches neither WeChat id and so only
        // dismisses the board.
        mainView.findViewById(R.id.tv_share_cancle).setOnClickListener(this);

        setContentView(mainView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A non-null background together with setFocusable(true) lets a touch outside the content
        // or the back key dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wechat_circle) {
            performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.wechat) {
            performShare(SHARE_MEDIA.WEIXIN);
        }
        // Runs for every button, so the board closes whether a share was started or cancel was
        // tapped.
        dismiss();
    }

    private void performShare(SHARE_MEDIA platform) {
        mController.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
                String showText = "";
                // Platforms are compared by their string form to pick the name used in the toast.
                // For example, a friend share that returns 200 shows the WeChat friend string
                // followed by the success phrase.
                if (SHARE_MEDIA.WEIXIN.toString().equals(platform.toString()))
                    showText = mActivity
                            .getString(R.string.umeng_socialize_text_weixin_key);
                else if (SHARE_MEDIA.WEIXIN_CIRCLE.toString().equals(
                        platform.toString()))
                    showText = mActivity
                            .getString(R.string.umeng_socialize_text_weixin_circle_key);
                // Only code 200 counts as success. It logs activity_share_success and finishes the
                // host activity, while any other code just reports failure.
                if (eCode == 200) {
                    showText += "平台分享成功";
                    MobclickAgent.onEvent(mActivity, "activity_share_success");
                    mActivity.finish();

                } else {
                    showText += "平台分享失败";
                }
                Toast.makeText(mActivity, showText, Toast.LENGTH_SHORT).show();
                // Dismisses the board again after onClick has already dismissed it.
                dismiss();

            }
        });
    }


}
