/*
 * Request body for the config call. Its field initializers run at construction and collect the
 * device name, app version, model and OS version. They also ask ReqConfigManager for the install
 * type and work out the mode type, so building one reads from both managers.
 */
package com.briviro.dorsatia.parent.requestconfig;

import com.briviro.dorsatia.base.utils.local.AppUtil;
import com.briviro.dorsatia.base.utils.local.DeviceUtils;
import com.briviro.dorsatia.heartbeat.bean.ConfigApp;
import com.briviro.dorsatia.parent.managers.ParentUserManager;

import java.util.Collection;

public class ReqConfig {
    public Collection<ConfigApp> apps;
    public int clientType = 1;
    private String deviceName = DeviceUtils.getDeviceName();
    private String clientVersion = AppUtil.getVersion();
    private String model = DeviceUtils.getDeviceModel();
    private String osVersion = DeviceUtils.getOSVersion();
    public String deviceId;
    public String umengChannel;
    public int installType = ReqConfigManager.getInstance().getInstallType();
    private int modelType = getModeType();

    /**
     * When the stored model type is 0, it saves 1 for youth, 2 for guard or 3 for xueba, checked
     * in that order with the first match winning. It then returns the stored value, which stays 0
     * if none of the checks match.
     */
    private int getModeType() {
        if (ParentUserManager.getInstance().getModelType() == 0) {
            if (ParentUserManager.getInstance().isYouth()) {
                ParentUserManager.getInstance().saveMode(1);
            } else if (ParentUserManager.getInstance().isGuard()) {
                ParentUserManager.getInstance().saveMode(2);
            } else if (ParentUserManager.getInstance().isXueba()) {
                ParentUserManager.getInstance().saveMode(3);
            }
        }
        return ParentUserManager.getInstance().getModelType();
    }
}
