/*
 * Thin wrappers over the Bugtags SDK for breadcrumb logs, feedback text and exception reports;
 * both send overloads ignore a null exception.
 */
package com.briviro.dorsatia.base.utils.local;

import com.bugtags.library.Bugtags;

/**
 * 异常 捕获日志
 */
public class ExceptionUtil {

    public static void send(String str, Exception e) {
        if (e != null) {
            Bugtags.log(str);
            Bugtags.sendException(e);
        }
    }

    public static void send(Exception e) {
        if (e != null) {
            Bugtags.sendException(e);
        }

    }

    public static void log(String str) {
        Bugtags.log(str);
    }

    public static void sendStr(String str){
        Bugtags.sendFeedback(str);
    }

    /**
     * Joins each stack frame with a trailing newline; returns null, not an empty string, for a
     * null or empty array.
     */
    private static String getStackTraceElements(StackTraceElement[] lists) {
        String err = "";
        if (lists != null && lists.length != 0) {
            for (StackTraceElement el : lists) {
                err += el + "\n";
            }
        } else {
            err = null;
        }
        return err;
    }

}
