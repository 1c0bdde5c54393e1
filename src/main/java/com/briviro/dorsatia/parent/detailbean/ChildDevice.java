package com.briviro.dorsatia.parent.detailbean;

import com.briviro.dorsatia.base.template.BaseBean;

/**
 * 登录返回中家长已绑定的孩子设备。clientType: 2 安卓, 4 AppStore iOS, 其它为企业版 iOS
 */
public class ChildDevice extends BaseBean {
    private String deviceId;
    private int clientType;

    public String getDeviceId() {
        return deviceId;
    }

    public int getClientType() {
        return clientType;
    }
}
