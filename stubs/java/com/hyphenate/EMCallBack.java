// Stand-in for the Hyphenate (Easemob) 3.x IM SDK (not served): result of login/logout.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
