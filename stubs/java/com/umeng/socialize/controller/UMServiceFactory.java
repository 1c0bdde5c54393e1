// Stand-in for the Umeng social share SDK (not served): a share goes to the WeChat stand-in, and fails as on a phone without WeChat unless a test installs it.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

    /** One controller per descriptor. */
    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = sServices.get(descriptor);
        if (service == null) {
            service = new Service(descriptor);
            sServices.put(descriptor, service);
        }
        return service;
    }

    private static class Service implements UMSocialService {

        /** Any code other than 200 means the share failed. */
        private static final int CODE_NOT_INSTALLED = -1;

        private final SocializeConfig config = new SocializeConfig();
        private final SocializeEntity entity;
        private final List<BaseShareContent> media = new ArrayList<BaseShareContent>();

        Service(String descriptor) {
            entity = new SocializeEntity(descriptor);
        }

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void setShareMedia(BaseShareContent content) {
            media.add(content);
        }

        @Override
        public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
            // WeChat's answer reaches the app's WXEntryActivity only when a test delivers it.
            boolean sent = WXAPIFactory.createWXAPI(context, null).sendReq(new ShareReq(platform));
            if (listener != null) {
                listener.onStart();
                listener.onComplete(platform, sent ? 200 : CODE_NOT_INSTALLED, entity);
            }
        }
    }

    /** The request the share hands to WeChat (WXAPIFactory.getLastReq). */
    public static class ShareReq extends BaseReq {
        public final SHARE_MEDIA platform;

        ShareReq(SHARE_MEDIA platform) {
            this.platform = platform;
        }
    }
}
