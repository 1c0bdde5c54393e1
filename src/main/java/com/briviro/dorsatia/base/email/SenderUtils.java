package com.briviro.dorsatia.base.email;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.briviro.dorsatia.base.utils.local.FileUtil;

import java.io.File;

/**
 * 发送日志：用系统的分享/邮件应用发出日志文件(log/log.txt)
 */
public class SenderUtils {

    public static void sendEmail(String username, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "日志 " + username);
        intent.putExtra(Intent.EXTRA_TEXT, "用户：" + username);
        File log = FileUtil.getFileOrDir("log", "log.txt");
        if (log != null && log.exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(log));
        }
        Intent chooser = Intent.createChooser(intent, "发送日志");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
