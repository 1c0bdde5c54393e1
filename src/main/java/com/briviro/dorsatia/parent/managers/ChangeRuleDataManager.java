package com.briviro.dorsatia.parent.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.parent.models.ChangeRule;

/**
 * 袋鼠币兑换规则的本地缓存，json保存在 "ChangeRuleDataManager" 文件的 "data" 下
 */
public class ChangeRuleDataManager {
    private SharedPreferences sharedPreferences;
    private ChangeRule changeRule;

    public ChangeRuleDataManager(Context context) {
        sharedPreferences = context.getSharedPreferences("ChangeRuleDataManager", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("data", "");
        if (json.length() > 0) {
            changeRule = GsonUtils.fromJson(json, ChangeRule.class);
        }
    }

    public boolean isHaveBuffer() {
        return changeRule != null;
    }

    public ChangeRule getChangeRule() {
        return changeRule;
    }

    /**
     * 只改内存中的规则，save() 后才写入
     */
    public void setChangeRule(ChangeRule changeRule) {
        this.changeRule = changeRule;
    }

    public void save() {
        if (changeRule != null) {
            sharedPreferences.edit().putString("data", GsonUtils.toJson(changeRule)).commit();
        }
    }

    public void clear() {
        changeRule = null;
        sharedPreferences.edit().clear().commit();
    }
}
