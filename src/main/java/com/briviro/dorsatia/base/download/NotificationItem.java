/*
 * Builds and updates the status-bar notification for one FileDownloader task. The constructor
 * prepares a single NotificationCompat.Builder with the initial title and description. show
 * rewrites the text from the task status on each status update and sets the progress bar. It then
 * reposts under the same id, so the existing notification is replaced rather than duplicated.
 */
package com.briviro.dorsatia.base.download;

import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;

public class NotificationItem extends BaseNotificationItem {
    NotificationCompat.Builder builder;
    PendingIntent pendingIntent;

    public NotificationItem(int id, String title, String desc) {
        super(id, title, desc);
        builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());

        // The notification is ongoing with minimum priority, so it cannot be swiped away and sits
        // low in the shade.
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentTitle(getTitle())
                .setContentText(desc)
                .setSmallIcon(R.drawable.icon_notification);

    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        // Each case starts from the base description set in the constructor. Some cases append a
        // suffix, others replace it with fixed text, and any status not listed leaves it
        // unchanged.
        String desc = getDesc();
        switch (status) {
            case FileDownloadStatus.pending:
                desc += " pending";
                break;
            case FileDownloadStatus.progress:
                try {
                    // The long cast keeps sofar*100 from overflowing int on large files; for
                    // example, 30,000,000 of 60,000,000 bytes gives 50%. A zero total throws
                    // ArithmeticException, which is reported and leaves an empty description.
                    desc += (long) getSofar() * 100 / getTotal() + "%";
                } catch (Exception e) {
                    ExceptionUtil.send(e);
                    e.printStackTrace();
                    desc = "";
                }
                break;
            case FileDownloadStatus.completed:
                desc = "下载完成";
                break;
            case FileDownloadStatus.paused:
                desc = "暂停";
                break;
            case FileDownloadStatus.error:
                desc = "下载出错";
                break;
            case FileDownloadStatus.warn:
                desc += " warn";
                break;
            case FileDownloadStatus.started:
                desc = "开始下载";
                break;
            case FileDownloadStatus.retry:
                desc = "重试";
                break;
        }
        builder.setContentTitle(getTitle()).setContentText(desc);

        if (statusChanged) {
            // The ticker is updated only when the status itself changed, not on every progress
            // tick.
            builder.setTicker(desc);
        }

        // With isShowProgress false the bar is indeterminate instead of showing sofar out of
        // total.
        builder.setProgress(getTotal(), getSofar(), !isShowProgress);
        getManager().notify(getId(), builder.build());
    }
}
