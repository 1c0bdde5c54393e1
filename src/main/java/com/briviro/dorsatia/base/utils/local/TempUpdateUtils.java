/*
 * Forces the user to install a replacement app. A non-cancelable prompt says the old client no
 * longer works, and confirming it opens a progress dialog and starts a background thread that
 * downloads a new APK to external storage. The thread reports through a Handler, which moves the
 * progress bar and launches the system installer when the stream ends. On error the Handler closes
 * the dialog, shows a toast and repeats the prompt. The thread and the Handler share the progress
 * field, and showDownloadDialog sets progressBar and the dialog fields before the thread starts.
 */
package com.briviro.dorsatia.base.utils.local;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.template.MainApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TempUpdateUtils {

    /**
     * Stop flag for the copy loop, checked after each written chunk.
     */
    private boolean isInterceptDownload = false;
    private ProgressBar progressBar;

    public void showUpdateDialog(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("旧客户端已经不可用，请下载新客户端");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog(context);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showDownloadDialog(Activity mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("版本更新中...");
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // progressBar must be assigned before downloadApk runs, because the Handler updates it on
        // the first DOWN_UPDATE.
        View v = inflater.inflate(R.layout.update_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_update_progress);
        builder.setView(v);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Kept so that a DOWN_FAIL message can close this dialog and reopen the prompt on the same
        // activity.
        downloadDialog = alertDialog;
        downloadActivity = mContext;
        downloadApk();
    }

    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 0;
    private static final int DOWN_FAIL = 2;

    private AlertDialog downloadDialog;
    private Activity downloadActivity;

    private int progress = 0;

    private void downloadApk() {
        Thread downLoadThread = new Thread(downApkRunnable);
        downLoadThread.start();
    }

    private Runnable downApkRunnable = new Runnable() {
        @Override
        public void run() {
            // Without mounted external storage nothing is downloaded and only a toast is shown.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtil.show(MainApplication.getContext(), "没有SD卡，无法下载");
            } else {
                URL url;
                InputStream is = null;
                FileOutputStream fos = null;
                int count = 0;
                try {
                    // The address is fixed, and the file is written to the same external-storage
                    // path that installApk later opens.
                    url = new URL("https://downloads.example/app/com.briviro.kcparent.apk");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();

                    int length = conn.getContentLength();
                    is = conn.getInputStream();

                    String apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dorsatia/com.briviro.kcparent.apk";
                    File ApkFile = new File(apkFilePath);
                    fos = new FileOutputStream(ApkFile);

                    int numRead = 0;
                    byte buf[] = new byte[1024];
                    do {
                        numRead = is.read(buf);
                        count += numRead;
                        // Percentage of the declared content length: for example, 1024 of 2048
                        // bytes read gives (1024/2048)*100 = 50.
                        progress = (int) (((float) count / length) * 100);
                        handler.sendEmptyMessage(DOWN_UPDATE);
                        // A read of zero or fewer bytes means the stream has ended. DOWN_OVER then
                        // triggers the installer and nothing more is written.
                        if (numRead <= 0) {
                            handler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        fos.write(buf, 0, numRead);
                    } while (!isInterceptDownload);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    ExceptionUtil.send(e);
                    handler.sendEmptyMessage(DOWN_FAIL);
                } catch (IOException e) {
                    e.printStackTrace();
                    ExceptionUtil.send(e);
                    handler.sendEmptyMessage(DOWN_FAIL);
                } finally {
                    closeQuietly(is);
                    closeQuietly(fos);
                }
            }
        }
    };

    private void closeQuietly(Closeable closable) {

        // Checked exceptions from close are swallowed so that a failing close in the finally block
        // does not hide the download result. Runtime exceptions still propagate.
        try {
            if (closable != null) {
                closable.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * this object. That thread must have a looper, normally the main thread, for the UI calls
     * below.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case DOWN_UPDATE:
                    progressBar.setProgress(progress);
                    break;

                case DOWN_OVER:
                    progressBar.setVisibility(View.INVISIBLE);
                    installApk();
                    break;

                case DOWN_FAIL:
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    ToastUtil.show(MainApplication.getContext(), "下载失败");
                    // Reopening the prompt lets the user start the download again.
                    showUpdateDialog(downloadActivity);
                    break;
            }

        }
    };

    private void installApk() {

        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dorsatia/com.briviro.kcparent.apk";
        File apkfile = new File(filePath);
        // Returns without any message if the download left no file.
        if (!apkfile.exists())
            return;

        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the installer is started from the application context
        // rather than from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath())), "application/vnd.android.package-archive");
        MainApplication.getContext().startActivity(i);
    }
}
