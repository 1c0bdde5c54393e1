package com.briviro.dorsatia.base.utils.local;

import android.util.Log;

import com.briviro.dorsatia.base.api.TestConfig;
import com.briviro.dorsatia.base.constant.GlobalVar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：d/i 只输出到logcat，f 同时写入日志文件(log/log.txt)
 */
public class LogUtils {

    private static final String TAG = "dorsatia";
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    private static boolean showLog() {
        return TestConfig.isWriteLog && GlobalVar.showMonitorLog;
    }

    public static void d(Object msg) {
        d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (showLog()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (showLog()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void f(String msg) {
        f(TAG, msg);
    }

    /**
     * 输出日志并写入日志文件
     */
    public static void f(String tag, String msg) {
        if (!TestConfig.isWriteLog) {
            return;
        }
        if (GlobalVar.showMonitorLog) {
            Log.i(tag, String.valueOf(msg));
        }
        if (TestConfig.isWriteLogToFile) {
            writeFile(tag, msg);
        }
    }

    private static synchronized void writeFile(String tag, String msg) {
        File file = FileUtil.getFileOrDir("log", "log.txt");
        if (file == null) {
            return;
        }
        // 超过保留大小时重新开始记录
        boolean append = file.length() < TestConfig.keepLogSize;
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            writer.write(FORMAT.format(new Date()) + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
