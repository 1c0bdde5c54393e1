package com.briviro.dorsatia.base.download;

import android.content.Context;
import android.net.Uri;

import com.briviro.dorsatia.base.utils.local.AppUtil;
import com.briviro.dorsatia.base.utils.local.FileUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;

import java.io.File;

/**
 * 用 FileDownloader 下载文件，通知栏显示进度
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final FileDownloadNotificationHelper<NotificationItem> notificationHelper =
            new FileDownloadNotificationHelper<NotificationItem>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 下载 url 到 path，listener 可为 null
     */
    public void download(Context context, String url, String path, OnDownloadListener listener) {
        FileDownloader.setup(context);
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new NotificationListener(context.getApplicationContext(), notificationHelper, listener))
                .start();
    }

    /**
     * 下载新版本 apk 到 update 目录，完成后打开安装界面
     */
    public void loadAPK(Context context, VersionUpdateBean bean) {
        final Context appContext = context.getApplicationContext();
        final File apk = FileUtil.getFileOrDir("update", "kcparent.apk");
        if (apk == null) {
            ToastUtil.show(context, "SD卡不存在");
            return;
        }
        download(context, bean.getDownloadUrl(), apk.getAbsolutePath(), new OnDownloadListener() {
            @Override
            public void onCompleted() {
                AppUtil.installApp(appContext, Uri.fromFile(apk).toString());
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void started() {
            }
        });
    }
}
