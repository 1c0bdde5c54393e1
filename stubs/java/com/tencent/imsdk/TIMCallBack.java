// Stand-in for the Tencent IM v3 SDK (not served): result of login/logout.
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
