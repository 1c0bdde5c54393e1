package com.briviro.dorsatia.parent.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.parent.models.ChildDeviceInfo;
import com.briviro.dorsatia.parent.models.UserInfo;

/**
 * 孩子设备信息的本地缓存，json保存在 "ChildDeviceInfoManager" 文件的 "data" 和 "userInfo" 下
 */
public class ChildDeviceInfoManager {
    private SharedPreferences sharedPreferences;
    private ChildDeviceInfo childDeviceInfo;
    private UserInfo userInfo;

    public ChildDeviceInfoManager(Context context) {
        sharedPreferences = context.getSharedPreferences("ChildDeviceInfoManager", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("data", "");
        if (json.length() > 0) {
            childDeviceInfo = GsonUtils.fromJson(json, ChildDeviceInfo.class);
        }
        String user = sharedPreferences.getString("userInfo", "");
        if (user.length() > 0) {
            userInfo = GsonUtils.fromJson(user, UserInfo.class);
        }
    }

    /**
     * 没有缓存时为null
     */
    public ChildDeviceInfo getChildDeviceInfo() {
        return childDeviceInfo;
    }

    public void setChildDeviceInfo(ChildDeviceInfo childDeviceInfo) {
        this.childDeviceInfo = childDeviceInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void save() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (childDeviceInfo != null) {
            editor.putString("data", GsonUtils.toJson(childDeviceInfo));
        }
        if (userInfo != null) {
            editor.putString("userInfo", GsonUtils.toJson(userInfo));
        }
        editor.commit();
    }

    public void clear() {
        childDeviceInfo = null;
        userInfo = null;
        sharedPreferences.edit().clear().commit();
    }
}
