// Stand-in for the Tencent IM v3 SDK (not served): an offline push notification.
package com.tencent.imsdk;

public class TIMOfflinePushNotification {

    private final String content;

    public TIMOfflinePushNotification(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
