/*
 * Bridges FileDownloader notification callbacks to an optional OnDownloadListener. Each override
 * calls the superclass first, so the library keeps updating the notification, then forwards the
 * event if a listener was given. create supplies a NotificationItem per task, titled with the app
 * name and using the task id as the notification id.
 */
package com.briviro.dorsatia.base.download;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.briviro.dorsatia.base.R;

public class NotificationListener extends FileDownloadNotificationListener {

    private static final String TAG = "NotificationListener";
    private Context mcontext;
    private OnDownloadListener mListener;


    public NotificationListener(Context context,FileDownloadNotificationHelper helper,OnDownloadListener listener) {
        super(helper);
        mcontext =context;
        this.mListener = listener;
    }

    @Override
    protected BaseNotificationItem create(BaseDownloadTask task) {
        return new NotificationItem(task.getId(), mcontext.getString(R.string.app_name),"下载进度");
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        super.completed(task);
        if (mListener != null){
            mListener.onCompleted();
        }
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);
        if (mListener != null){
            // The percent is computed in long to avoid int overflow, then narrowed; for example,
            // 512 of 2048 bytes gives 25.
            mListener.onProgress((int) ((long) soFarBytes*100/totalBytes));
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        super.error(task, e);
        if (mListener != null){
            mListener.onError(e);
        }
    }

    @Override
    protected void started(BaseDownloadTask task) {
        super.started(task);
        if (mListener != null){
            mListener.started();
        }
    }
}
