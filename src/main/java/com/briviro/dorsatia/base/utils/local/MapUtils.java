package com.briviro.dorsatia.base.utils.local;

import java.util.Map;

/**
 * Map工具
 */
public class MapUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
