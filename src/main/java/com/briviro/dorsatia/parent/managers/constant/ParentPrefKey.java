/*
 * String constants that name the keys for stored parent-side values, such as SMS code send times,
 * login form fields, the child device id, the iOS child settings and the "has new" flags. The
 * class has no state or methods, so callers only read these fields.
 */
package com.briviro.dorsatia.parent.managers.constant;

/**
 * 内存存储Key
 */
public class ParentPrefKey {
    public static final String CHILD_LAST_LOCATION_DATE = "CHILD_LAST_LOCATION_DATE";
    public static final String SPLASH_MSG = "SPLASH_MSG";

    /**
     * Most values equal their constant names, but this group and the block below it use camel-case
     * or lower-case values. Lookups depend on the value, not the field name, so change values with
     * care.
     */
    public final static String RegisterSMSCodeTime="RegisterSMSCodeTime";
    public final static String ForgetSMSCodeTime="ForgetSMSCodeTime";
    public final static String BindPhoneSMSCodeTime="BindPhoneSMSCodeTime";
    public final static String SMSCODE="smsCode";
    public final static String PASSWORD="password";
    public final static String OLDPASSWORD="oldPassword";
    public final static String NEWPASSWORD="newPassword";
    public final static String USERNAME="username";
    public static final String CHILDDEVICEID = "childDeviceId";

    public static final String Function = "Function";

    public static final String IOS_CHILD_SETTING = "IOS_CHILD_SETTING";
    public static final String IOS_CHILD_APP_FIRST = "IOS_CHILD_APP_FIRST";   //设备下iosapp第一次安装
    public static final String IOS_CHILD_VIDEO_SETTING = "IOS_CHILD_VIDEO_SETTING";


    public static final String HAS_FEEDBACK = "HAS_FEEDBACK";
    public static final String HAS_NEW_VERSION = "HAS_NEW_VERSION";
    public static final String HAS_UNREAD_BILL = "HAS_UNREAD_BILL";
    public static final String PRIZETOSHARE = "PRIZETOSHARE";
    public static final String resetPassword = "resetPassword";
    public static final String replace_childPhone = "replace_childPhone";
    public static final String MODELTYPE = "modelType";
    public static final String EyeprotectStatus = "EyeprotectStatus";
    public static final String SKIT_VERSION="SKIT_VERSION";
}
