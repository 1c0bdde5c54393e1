package com.briviro.dorsatia.parent.models.request;

/**
 * control/modes 的返回和修改请求。mode: 1 通用策略, 2 周末策略, 3 放假策略
 */
public class ControlModesRequestBean {

    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
