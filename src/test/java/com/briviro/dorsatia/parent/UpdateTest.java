package com.briviro.dorsatia.parent;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.TextView;

import com.briviro.dorsatia.base.download.VersionInfo;
import com.briviro.dorsatia.parent.main.activity.MainActivity;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.requestconfig.ReqConfigManager;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;

import org.junit.Test;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U1 and U2: the update check, its dialogs and the download of the new APK. */
public class UpdateTest extends AppTest {

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String child(int forceUpdate, String version) {
        String url = "http://127.0.0.1:" + TestApplication.PORT + "/apk1";
        return "{\"version\":{\"version\":\"" + version + "\",\"forceUpdate\":" + forceUpdate
                + ",\"description\":\"" + b64("<p>新版本说明</p>") + "\",\"downloadUrl\":\"" + b64(url) + "\"},"
                + "\"files\":{\"apk1\":\"" + b64("APK-BYTES-0123456789") + "\"}}";
    }

    private Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newerVersionAtStartShowsTheDialogAndDownloadsTheApk() throws Exception {
        startServer(child(2, "v2.5.0"));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ReqConfigManager.getInstance().reset();
        ParentUserManager.getInstance().saveParentUsername("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2000);
        Intent home = next(main);
        assertEquals(ParentActivity.class.getName(), home.getComponent().getClassName());
        idleFor(600);
        waitFor(() -> EventBus.getDefault().getStickyEvent(VersionInfo.class) != null);

        ParentActivity parent = Robolectric.buildActivity(ParentActivity.class, home).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本说明", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().trim());
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        com.liulishuo.filedownloader.util.FileDownloadLog.NEED_LOG = true;
        dialog.findViewById(R.id.tv_yes).performClick();
        for (int i = 0; i < 20; i++) { idleFor(500); Thread.sleep(200); }
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) System.out.println("PROBE notif " + n.extras);
        System.out.println("PROBE file " + com.briviro.dorsatia.base.utils.local.FileUtil.getFileOrDir("update", null).listFiles().length);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        System.out.println("PROBE " + install + " " + install.getData());
    }
}
