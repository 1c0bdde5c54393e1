package com.briviro.dorsatia.base.api;

public class TestConfig {

    public static boolean isWriteLog = true;


    public static boolean isWriteLogToFile = true;

    public static boolean isNeedCommitIcon = true;


    public static long keepLogSize = 1000000L;
    public static int alertNotControlTime = 10 * 60 * 1000;
    public static int heartbeatInterval = 0;

    public static boolean isShowSmsCode = false;
}
