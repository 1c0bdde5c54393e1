/*
 * Runs the app update flow. checkUpdate queries the server through an anonymous VersionModel, and
 * if an update is offered whose version was not skipped before, receiveUser shows a dialog whose
 * buttons depend on the update type. An upgrade click hands the APK to the system DownloadManager
 * through downLoad and stores the returned id in requestId. queryDownTask later looks that id up,
 * closes the download progress dialog and installs the file if the download succeeded. All state
 * is static, so only one tracked download and one update dialog exist at a time.
 */
package com.briviro.dorsatia.base.utils.local;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.briviro.dorsatia.base.download.VersionInfo;
import com.briviro.dorsatia.base.models.request.VersionModel;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * Summary:下载工具
 */
public class DownloadUtils {

    /**
     * Written by the upgrade buttons and read by queryDownTask. It stays -1 until a download is
     * started.
     */
    public static long requestId = -1;
    /**
     * Only the forced-update path shows this dialog, and queryDownTask closes it.
     */
    public static ProgressDialog diaProgressDownload;
    private static DownloadManager downManager;
    private static Dialog dialogUpdate;

    /**
     * Returns the id the DownloadManager assigns, which callers keep for later queries. The file
     * is saved in the public Downloads folder as name plus ".apk".
     */
    public static long downLoad(DownloadManager dm, String url, String name) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("袋鼠家更新包");
        // Mobile data is allowed, but a roaming connection is not.
        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        // Replaces the visibility set above, so the notification stays visible after the download
        // completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 下载到公共的Download目录下面
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                name + ".apk");
        // 将下载请求加入下载队列
        return dm.enqueue(request);
    }

    /**
     * 通过query查询下载任务，关闭进度框并安装下载的文件
     *
     * @param context
     */
    public static void queryDownTask(Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        // Filtering by the tracked id limits the cursor to at most one row.
        query.setFilterById(requestId);
        // Fetched lazily and cached in a static field, so the manager comes from the first context
        // passed here.
        if (downManager == null) {
            downManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor cursor = downManager.query(query);
        while (cursor.moveToNext()) {
            //关闭进度款
            if (DialogUtil.dismissDialog(diaProgressDownload)) ;
            String uriString = cursor.getString(cursor
                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            // 装载
            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL) {
                // Running or failed downloads are left alone; only a successful status triggers
                // the install with the row's local file URI.
                AppUtil.installApp(context, uriString);
            }
        }
        cursor.close();
    }

    /**
     * Shows the update dialog for a server reply, and name becomes the APK file name. A null
     * context returns at once, and an update type outside the three cases shows nothing.
     */
    public static void receiveUser(final Context context, final VersionInfo info, final String name) {
        if (context == null)
            return;
        final DownloadManager downManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        int updateType = info.getForceUpdate();
        switch (updateType) {
            // The forced dialog has no dismiss action, and its upgrade click leaves it open. The
            // click starts the download and shows a progress dialog that queryDownTask closes
            // later.
            case VersionInfo.UPDATE_FORCE://强制更新
                dialogUpdate = UpdateDialogUtil.showDialogProcess(context, info.getDescription(),
                        "", "立即升级", null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 下载
                                requestId = downLoad(downManager,
                                        info.getDownloadUrl(), name);
                                diaProgressDownload = DialogUtil.showProgress(context,
                                        "正在下载...");
                            }
                        }, null);
                break;
            // In the optional case, the later button only closes the dialog. Upgrade closes it
            // before downloading, leaving the system notification as the only progress shown.
            case VersionInfo.UPDATE_NON_FORCE://提示消息，可选择更新
                dialogUpdate = UpdateDialogUtil.showDialogProcess(context, info.getDescription(),
                        "稍后再说", "立即升级", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //关闭更新消息
                                dialogUpdate.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUpdate.dismiss();
                                // 下载
                                requestId = downLoad(downManager,
                                        info.getDownloadUrl(), name);
                            }
                        }, null);
                break;
            // Same as the optional case, plus a skip button that stores this version under
            // SKIT_VERSION. checkUpdate compares against that value to stay quiet for this
            // version.
            case 3://提示消息，可选择更新或跳过此版本
                dialogUpdate = UpdateDialogUtil.showDialogProcess(context, info.getDescription(),
                        "稍后再说", "立即升级", "跳过此版本", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //关闭更新消息
                                dialogUpdate.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUpdate.dismiss();
                                // 下载
                                requestId = downLoad(downManager,
                                        info.getDownloadUrl(), name);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //关闭更新消息
                                dialogUpdate.dismiss();
                                //记录此版本号，用于判断是否提示更新
                                SharedPreferencesUtils.putValue("SKIT_VERSION", info.getVersion());
                            }
                        });
                break;
            default:
                break;
        }
    }

    public static void checkUpdate(Context context) {
        checkUpdate(context, true);
    }

    /**
     * isShow controls only the up-to-date toasts; an update dialog is shown either way.
     */
    public static void checkUpdate(final Context context, final boolean isShow) {
        VersionModel update = new VersionModel(context) {
            @Override
            public void onSucceed(Response<VersionInfo> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                int updateType = response.body().getForceUpdate();
                //更新判断 0:不更新 1:强制更新 2:非强制更新 3:非强制更新，可跳过此版本
                if (updateType != VersionInfo.UPDATE_NON_UPDATAE) {
                    String skit_version = SharedPreferencesUtils.getValue("SKIT_VERSION", null, String.class);
                    // A reply whose version equals the stored skip value is silenced even when the
                    // update is forced, while any other version still prompts. With nothing
                    // stored, equals(null) is false and the dialog shows. Example: reply "2.1"
                    // with stored "2.0" shows the dialog; with stored "2.1" only the toast
                    // appears.
                    if (!response.body().getVersion().equals(skit_version)) {
                        receiveUser(mContext, response.body(), "袋鼠家");
                    } else {
                        if (isShow) ToastUtil.show(context, "已是最新版本！");
                    }
                } else {
                    if (isShow) ToastUtil.show(context, "已是最新版本！");
                }
            }
        };
        // Uses call() rather than call(int), so each checkUpdate sends its own request even if an
        // earlier one is still running.
        update.call();
    }
}
