// Stand-in for the Tencent IM v3 SDK (not served): user state listener.
package com.tencent.imsdk;

public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}
