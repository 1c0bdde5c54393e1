package com.briviro.dorsatia.parent.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.parent.models.ChildLocation;

/**
 * 孩子最后一次位置的本地缓存，json保存在 "ChildLocationManager" 文件的 "data" 下
 */
public class ChildLocationManager {
    private SharedPreferences sharedPreferences;
    private ChildLocation childLocation;

    public ChildLocationManager(Context context) {
        sharedPreferences = context.getSharedPreferences("ChildLocationManager", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("data", "");
        if (json.length() > 0) {
            childLocation = GsonUtils.fromJson(json, ChildLocation.class);
        }
    }

    /**
     * 没有缓存时为null
     */
    public ChildLocation getChildLocation() {
        return childLocation;
    }

    public void setChildLocation(ChildLocation childLocation) {
        this.childLocation = childLocation;
    }

    public void save() {
        if (childLocation != null) {
            sharedPreferences.edit().putString("data", GsonUtils.toJson(childLocation)).commit();
        }
    }

    public void clear() {
        childLocation = null;
        sharedPreferences.edit().clear().commit();
    }
}
