/*
 * Callback that is told which push channel delivered a message id not seen before.
 */
package com.dorsatia.push;

import com.dorsatia.push.bean.PushSource;

public interface OnReceiveListener {
    public void onReceive(PushSource mPushSource);
}
