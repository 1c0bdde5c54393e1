// Stand-in for the Tencent IM v3 SDK (not served): offline push listener.
package com.tencent.imsdk;

public interface TIMOfflinePushListener {

    void handleNotification(TIMOfflinePushNotification notification);
}
