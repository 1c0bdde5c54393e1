package com.briviro.dorsatia.parent.eyeprotect.models;

/**
 * 视力保护开关。status: 1 开启, 0 关闭
 */
public class BaseVisionProtectConfig {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
