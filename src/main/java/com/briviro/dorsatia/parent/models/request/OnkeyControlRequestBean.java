package com.briviro.dorsatia.parent.models.request;

/**
 * 一键管控状态。status: 1 管控中, 2 已暂停
 */
public class OnkeyControlRequestBean {

    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOpen() {
        return status == 1;
    }

    /**
     * 在管控中和已暂停之间切换
     */
    public void switchStatus() {
        status = isOpen() ? 2 : 1;
    }
}
