// Stand-in for the Hyphenate (Easemob) 3.x IM SDK (not served): SDK options.
package com.hyphenate.chat;

public class EMOptions {

    String huaweiPushAppId;
    String mipushAppId;
    String mipushAppKey;
    boolean acceptInvitationAlways = true;

    public void setHuaweiPushAppId(String appId) {
        huaweiPushAppId = appId;
    }

    public void setMipushConfig(String appId, String appKey) {
        mipushAppId = appId;
        mipushAppKey = appKey;
    }

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }
}
