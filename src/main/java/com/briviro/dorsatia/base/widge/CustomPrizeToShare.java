/*
 * A full-screen popup that shares a link with a title, text and icon to WeChat chats or WeChat
 * Moments through the Umeng social SDK. The constructor stores the share data, inflates the layout
 * and wires its three buttons, turns off the SDK's own toast, registers the WeChat platform
 * through ShareUtil, and loads both share contents into the controller. A tap on either share
 * button starts postShare and closes the popup, while cancel only closes it. When the SDK reports
 * back, a toast names the platform and outcome, and a successful share logs an analytics event and
 * finishes the host activity.
 */
package com.briviro.dorsatia.base.widge;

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
import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.utils.local.ShareUtil;

public class CustomPrizeToShare extends PopupWindow implements
        View.OnClickListener {
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    private Activity mActivity;
    private String targetUrl;
    private String title;
    private String iconUrl;
    private String shareContent;

    public CustomPrizeToShare(Activity mContext, String targetUrl, String title, String shareContent, String iconUrl) {
        super(mContext);
        this.mActivity = mContext;
        this.targetUrl = targetUrl;
        this.title = title;
        this.iconUrl = iconUrl;
        this.shareContent = shareContent;
        // Fields are assigned before setShareContent runs because it reads every one of them.
        initView(mContext);
        mController.getConfig().closeToast();
        ShareUtil.addWXPlatform(mActivity);
        setShareContent();
    }


    private void setShareContent() {
        // One image built from iconUrl is reused for both platforms.
        UMImage localUMImage = new UMImage(mActivity, iconUrl);

        // 微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareContent);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(targetUrl);
        weixinContent.setShareImage(localUMImage);
        mController.setShareMedia(weixinContent);

        // 朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareContent);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(localUMImage);
        circleMedia.setTargetUrl(targetUrl);
        mController.setShareMedia(circleMedia);
    }

    private void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.custom_prizetoshare, null);
        mView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        mView.findViewById(R.id.wechat).setOnClickListener(this);
        mView.findViewById(R.id.tv_share_cancle).setOnClickListener(this);
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // A non-null background lets a focusable PopupWindow close on outside touches and the back
        // key on older Android releases.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wechat_circle) {
            performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.wechat) {
            performShare(SHARE_MEDIA.WEIXIN);
        }
        // Runs for every tap, so cancel falls through here and share taps close the popup right
        // after postShare starts.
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
                // Platforms are matched by their toString names; any other platform leaves the
                // label empty.
                if (SHARE_MEDIA.WEIXIN.toString()
                        .equals(platform.toString())) {
                    showText = mActivity
                            .getString(R.string.umeng_socialize_text_weixin_key);
                } else if (SHARE_MEDIA.WEIXIN_CIRCLE.toString().equals(
                        platform.toString())) {
                    showText = mActivity
                            .getString(R.string.umeng_socialize_text_weixin_circle_key);
                }
                // Only code 200 counts as success; e.g. a WeChat share returning 200 shows the
                // WeChat label followed by the success text, logs "activity_share_success" and
                // finishes mActivity, while any other code shows the failure text and keeps the
                // activity open.
                if (eCode == 200) {
                    showText += "平台分享成功";
                    MobclickAgent.onEvent(mActivity, "activity_share_success");
                    mActivity.finish();
                } else {
                    showText += "平台分享失败";
                }
                Toast.makeText(mActivity, showText, Toast.LENGTH_SHORT).show();
                CustomPrizeToShare.this.dismiss();
            }
        });
    }
}
