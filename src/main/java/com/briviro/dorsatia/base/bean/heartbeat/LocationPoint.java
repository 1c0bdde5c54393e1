package com.briviro.dorsatia.base.bean.heartbeat;

import com.briviro.dorsatia.base.template.BaseBean;

public class LocationPoint extends BaseBean {
    public double lng = 0;
    public double lat = 0;
    protected int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


}
