package com.briviro.dorsatia.base.utils.local;

/**
 * 对象工具
 */
public class ObjectUtils {

    /**
     * null时返回"null"，否则返回toString()
     */
    public static String nullSafeToString(Object obj) {
        return obj == null ? "null" : obj.toString();
    }
}
