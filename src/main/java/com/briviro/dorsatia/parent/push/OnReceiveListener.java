package com.briviro.dorsatia.parent.push;

import com.briviro.dorsatia.parent.push.bean.PushSource;

/**
 * Callback that PushInfoManager hands each received push source to.
 */
public interface OnReceiveListener {
    /**
     * to receive push info
     *
     * @param source the push info
     */
    public void onReceive(PushSource source);
}
