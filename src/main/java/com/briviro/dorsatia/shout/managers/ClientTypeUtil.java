/*
 * Works out whether this install is the child or parent side by checking whether the package name
 * contains "parent", and reads the peer's device id from shared preferences to match. Every lookup
 * falls back to an empty string when nothing is stored under its key.
 */
package com.briviro.dorsatia.shout.managers;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.shout.managers.constant.ShoutPreKey;

public class ClientTypeUtil {
    /**
     * 当前客户端是否child端
     *
     * @return
     */
    public static boolean isChildType() {
        // Any package name without the substring "parent" counts as the child side, so renaming
        // the package changes the side that every caller assumes.
        return !MainApplication.getContext().getPackageName().contains("parent");
    }

    /**
     * 获取另一端的 device id
     *
     * @return
     */
    public static String getOtherDeviceId() {
        return isChildType() ? SharedPreferencesUtils.getValue(ShoutPreKey.THIS_PATENT_DEVICEID, "", String.class) : SharedPreferencesUtils.getValue(ShoutPreKey.THIS_CHILD_DEVICEID, "", String.class);
    }

    /**
     * 接收者的设备编号
     *
     * @return
     */
    public static String getReceiverDN() {
        // Only the child side fills this in, with the stored parent id; on the parent side the
        // result stays empty.
        String did = "";
        if (isChildType()) {
            did = SharedPreferencesUtils.getValue(ShoutPreKey.THIS_PATENT_DEVICEID, "", String.class);
        }
        return did;
    }

    /**
     * 接收者的设备ID
     *
     * @return
     */
    public static String getReceiverDeviceId() {
        // This mirrors getReceiverDN: only the parent side returns the stored child id, and the
        // child side gets an empty string.
        String did = "";
        if (!isChildType()) {
            did = SharedPreferencesUtils.getValue(ShoutPreKey.THIS_CHILD_DEVICEID, "", String.class);
        }
        return did;
    }
}
