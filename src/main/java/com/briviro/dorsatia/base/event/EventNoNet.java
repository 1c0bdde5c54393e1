/*
 * Event object carrying whether the network is connected; the no-argument constructor leaves
 * isConnect false.
 */
package com.briviro.dorsatia.base.event;

/**
 * 监听网络状态
 */

public class EventNoNet {
    public boolean isConnect;

    public EventNoNet() {
    }

    public EventNoNet(boolean isConnect) {
        this.isConnect = isConnect;
    }
}
