// Stand-in for the QQ Connect SDK (not served): login fails as on a phone without QQ unless a test hands a result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    private static Object sNextLoginResult;

    private boolean sessionValid;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** For tests only: the next login completes with this response (e.g. a JSONObject with "openid"). */
    public static synchronized void setNextLoginResult(Object response) {
        sNextLoginResult = response;
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Object response;
        synchronized (Tencent.class) {
            response = sNextLoginResult;
            sNextLoginResult = null;
        }
        if (response != null) {
            sessionValid = true;
            listener.onComplete(response);
        } else {
            listener.onError(new UiError(-1, "QQ is not installed", null));
        }
        return 0;
    }

    /** Login results are handed to the listener by login itself, so no activity result is ours. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
