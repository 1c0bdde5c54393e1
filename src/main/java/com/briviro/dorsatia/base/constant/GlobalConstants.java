/*
 * Shared string keys: last version, SKIT version, GETUI client id, splash message, locked-app
 * package and the date of the last update check.
 */
package com.briviro.dorsatia.base.constant;

public abstract class GlobalConstants {
    public static final String LAST_VERSION = "lastVersion";// 版本号
    public static final String SKIT_VERSION = "SKIT_VERSION";
    public static final String GETUI_CID = "GETUI_CID";
    public static final String SPLASH_MSG = "SPLASH_MSG";
    public static final  String LockedAppPackageName = "kcLock";

    /**
     * 最后一次检查更新的日期
     */
    public static final String LastCheckedDate = "LastCheckedDate";
}
