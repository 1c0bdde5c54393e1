/*
 * Sends error text to Umeng through MobclickAgent, using the application context. The exception
 * variants ignore null and send the exception's toString followed by one stack frame per line.
 */
package com.briviro.dorsatia.base.utils.third;

import com.umeng.analytics.MobclickAgent;
import com.briviro.dorsatia.base.template.MainApplication;

/**
 * 友盟错误统计
 */
public class UmengErrorUtil {

    public static void reportError(Exception exception){
        if(exception==null){
            return;
        }
        String err = exception.toString()+"\n"+getStackTraceElements(exception.getStackTrace());
        MobclickAgent.reportError(MainApplication.getContext(), err);
    }

    public static void reportError(String className,Exception exception){
        if(exception==null){
            return;
        }
        String err = exception.toString()+"\n"+getStackTraceElements(exception.getStackTrace());
        // The class name is put before the error text, joined by "--".
        MobclickAgent.reportError(MainApplication.getContext(), className+"--"+err);
    }

    public static void reportError(String err){
        MobclickAgent.reportError(MainApplication.getContext(), err);
    }


    /**
     * Returns null for a null or empty array, which the callers above then join in as the text
     * "null".
     */
    private static String getStackTraceElements(StackTraceElement[] objs) {
        String err = "";
        if (objs == null || objs.length == 0) {
            err = null;
        } else {
            for (StackTraceElement obj : objs) {
                err += obj + "\n";
            }
        }

        return err;
    }
}
