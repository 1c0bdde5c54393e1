package com.briviro.dorsatia.parent.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.parent.models.Manual;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助手册的本地缓存和"有新手册"提醒标记，保存在 "ManualManager" 文件中：
 * 手册列表的json在 "data" 下，提醒标记在 "haveNotify" 下。
 */
public class ManualManager {
    private List<Manual> manuals;
    private boolean haveNotify;

    public ManualManager(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ManualManager", Context.MODE_PRIVATE);
        String json = sp.getString("data", "");
        if (json.length() > 0) {
            manuals = GsonUtils.jsonToList(json, Manual.class);
        }
        haveNotify = sp.getBoolean("haveNotify", false);
    }

    /**
     * 从不返回null
     */
    public List<Manual> getManuals() {
        if (manuals == null) {
            manuals = new ArrayList<>();
        }
        return manuals;
    }

    public void setManuals(List<Manual> manuals) {
        this.manuals = manuals;
    }

    public void setHaveNotify(boolean haveNotify) {
        this.haveNotify = haveNotify;
    }

    /**
     * 没有缓存的手册
     */
    public boolean isEmpty() {
        return manuals == null || manuals.size() == 0;
    }

    /**
     * 是否显示提醒红点：收到过手册通知，或有未读(notification == 1)的手册
     */
    public boolean isShowed() {
        if (haveNotify) {
            return true;
        }
        for (Manual manual : getManuals()) {
            if (manual.getNotification() == 1) {
                return true;
            }
        }
        return false;
    }

    public void save(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ManualManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (manuals != null) {
            editor.putString("data", GsonUtils.toJson(manuals));
        }
        editor.putBoolean("haveNotify", haveNotify).commit();
    }

    public void clear(Context context) {
        manuals = null;
        haveNotify = false;
        context.getSharedPreferences("ManualManager", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
