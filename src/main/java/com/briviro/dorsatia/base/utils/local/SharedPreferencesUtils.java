package com.briviro.dorsatia.base.utils.local;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.briviro.dorsatia.base.template.MainApplication;

/**
 * 应用默认SharedPreferences的读写，基本类型直接存，其它对象以json存
 */
public class SharedPreferencesUtils {

    private static SharedPreferences getSp() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext());
    }

    /**
     * 保存一个值，value为null时删除该key
     *
     * @return 是否写入成功
     */
    public static boolean putValue(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, GsonUtils.toJson(value));
        }
        return editor.commit();
    }

    /**
     * 读取一个值，没有保存过时返回defValue
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(String key, T defValue, Class<T> clazz) {
        SharedPreferences sp = getSp();
        if (!sp.contains(key)) {
            return defValue;
        }
        Object value;
        if (clazz == String.class) {
            value = sp.getString(key, (String) defValue);
        } else if (clazz == Integer.class) {
            value = sp.getInt(key, 0);
        } else if (clazz == Long.class) {
            value = sp.getLong(key, 0L);
        } else if (clazz == Boolean.class) {
            value = sp.getBoolean(key, false);
        } else if (clazz == Float.class) {
            value = sp.getFloat(key, 0f);
        } else {
            value = GsonUtils.fromJson(sp.getString(key, null), clazz);
        }
        return (T) value;
    }

    public static void remove(String key) {
        getSp().edit().remove(key).commit();
    }
}
