package com.briviro.dorsatia.base.utils.local;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null或""时为true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
