/*
 * Builds the ReqConfig body for the config request, filling in the global device id and the
 * channel name and setting the client type to 1.
 */
package com.briviro.dorsatia.parent.requestconfig;

import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.utils.local.AppUtil;

public class ConfigAppsUtils {
    public static ReqConfig getReqConfig() {
        ReqConfig reqConfig = new ReqConfig();
        reqConfig.deviceId = GlobalVar.getDeviceId();
        reqConfig.umengChannel = AppUtil.getChannelName();
        reqConfig.clientType = 1;
        return reqConfig;
    }
}
