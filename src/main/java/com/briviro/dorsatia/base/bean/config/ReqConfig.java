package com.briviro.dorsatia.base.bean.config;

import com.briviro.dorsatia.base.bean.control.ConfigApp;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.utils.local.AppUtil;
import com.briviro.dorsatia.base.utils.local.DeviceUtils;
import com.briviro.dorsatia.base.utils.local.SplashUtil;

import java.util.Collection;

public class ReqConfig {

    public int clientType = 1;
    private String deviceName;
    private String clientVersion;
    private String model;
    private String osVersion;

    public String deviceId;
    public String umengChannel;
    public int installType;

    private int modelType;

    public Collection<ConfigApp> apps;

    public ReqConfig() {
        deviceName = DeviceUtils.getDeviceName();
        clientVersion = AppUtil.getVersion();
        model = DeviceUtils.getDeviceModel();
        osVersion = DeviceUtils.getOSVersion();
        installType = GlobalVar.getInstallType();
        if (SplashUtil.isYouthModel()){
            modelType = 1;
        }else if (SplashUtil.isGuardModel()){
            modelType = 2;
        }else if (SplashUtil.isXuebaModel()){
            modelType = 3;
        }else{
            modelType = 0;
        }
    }
}
