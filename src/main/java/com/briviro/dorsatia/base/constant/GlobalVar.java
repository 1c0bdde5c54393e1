/*
 * Holds process-wide static settings and identifiers shared across the app. The tenant and device
 * ids are cached in static fields and backed by SharedPreferencesUtils. Their getters read storage
 * lazily on first use, and setTenantId writes both the cache and storage. isDebug combines a
 * runtime flag with the build type string. The device id is derived once, saved under
 * KEY_DEVICEID, and read back from there on later calls.
 */
package com.briviro.dorsatia.base.constant;

import android.text.TextUtils;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.DeviceUtils;
import com.briviro.dorsatia.base.utils.local.EncryptUtil;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;

public class GlobalVar {

    public static final String shar_url ="http://dev.app.example/activities/member/index.html?id=1";
    public static boolean showMonitorLog = true;
    public static boolean debugModel;

    public static final String TYPE_DEBUG = "debug";
    public static final String TYPE_RELEASE = "release";
    public static String clientType = "1";
    public static String buildType;
    public static String url;
    static final String KEY_DEVICEID = "KEY_DEVICEID";
    private static String deviceId;
    private static String tenantId;
    public static String host;

    public static String getTenantId() {
        // This is a null check, not an emptiness check, so an empty stored value is cached and
        // storage is not read again.
        if (tenantId == null) {
            tenantId = SharedPreferencesUtils.getValue("tenantId", "", String.class);
        }
        return tenantId;
    }

    public static void setTenantId(String tenantId) {
        GlobalVar.tenantId = tenantId;
        SharedPreferencesUtils.putValue("tenantId", tenantId);
    }

    public static boolean isDebug() {
        // True if debugModel was switched on or buildType equals "debug". A null buildType counts
        // as not debug.
        return debugModel || TYPE_DEBUG.equals(buildType);
    }

    public static String getDeviceId() {
        // Lookup order is the cached field, then the stored value, then a newly derived id. An
        // empty cached or stored value is treated as missing.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SharedPreferencesUtils.getValue(KEY_DEVICEID, null, String.class);
            if (TextUtils.isEmpty(deviceId)) {
                // When the package name contains "parent", "parent" is prefixed to the temporary
                // device id before EncryptUtil.md5WithHex. The same device therefore yields a
                // different id in that app than in others.
                if (MainApplication.getContext().getPackageName().contains("parent")) {
                    deviceId = EncryptUtil.md5WithHex("parent" + DeviceUtils.getTempDeviceId());
                } else {
                    deviceId = EncryptUtil.md5WithHex(DeviceUtils.getTempDeviceId());
                }
                SharedPreferencesUtils.putValue(KEY_DEVICEID, deviceId);
            }
            return deviceId;
        } else {
            return deviceId;
        }
    }

    public static void reset() {
    }
}
