package com.briviro.dorsatia.parent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.briviro.dorsatia.base.download.VersionInfo;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.parent.main.activity.MainActivity;
import com.briviro.dorsatia.parent.main.manager.ParentApplication;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.requestconfig.ReqConfigManager;
import com.briviro.dorsatia.parent.ui.activitys.AboutKidActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;
import com.briviro.dorsatia.parent.widge.PUDialogActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check, its forced, optional and skippable dialogs, the APK download. */
public class UpdateTest extends AppTest {

    private static final String APK = "APK-BYTES-0123456789";

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The stand-in offers this version (description and address Base64 as the server sends them) and serves the APK. */
    private void offer(int forceUpdate, String version) throws Exception {
        String url = "http://127.0.0.1:" + TestApplication.PORT + "/apk1";
        startServer("{\"version\":{\"version\":\"" + version + "\",\"forceUpdate\":" + forceUpdate
                + ",\"description\":\"" + b64("<p>新版本说明</p>") + "\",\"downloadUrl\":\"" + b64(url) + "\"},"
                + "\"files\":{\"apk1\":\"" + b64(APK) + "\"}}");
    }

    /** The update dialog (the one with the upgrade button), once it shows. */
    private Dialog updateDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionAtStartShowsTheDialogAndDownloadsTheApk() throws Exception {
        offer(2, "v2.5.0");
        ReqConfigManager.getInstance().reset();
        ParentUserManager.getInstance().saveParentUsername("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2000);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(ParentActivity.class.getName(), home.getComponent().getClassName());
        idleFor(600);
        waitFor(() -> EventBus.getDefault().getStickyEvent(VersionInfo.class) != null);

        Robolectric.buildActivity(ParentActivity.class, home).setup();
        Dialog dialog = updateDialog();
        assertEquals("新版本说明", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().trim());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_no).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_skip).getVisibility());

        Application app = phoneWithSdCard();
        dialog.findViewById(R.id.tv_yes).performClick();
        assertFalse(dialog.isShowing());
        installsTheApk(app);
    }

    /** FileDownloader's service, made once: FileDownloader's messages go to the last one made in this JVM. */
    private static IBinder binder;

    /** A phone with an SD card; Android binds FileDownloader's service when it asks. */
    private static Application phoneWithSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        if (binder == null) {
            binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent());
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        return app;
    }

    /** Waits for the downloaded APK's install screen and checks that it installs the stand-in's APK. */
    private void installsTheApk(Application app) throws InterruptedException, IOException {
        waitFor(() -> {
            idleFor(100);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(APK, new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void updateCheckWithTheServerDownPostsNothing() throws Exception {
        serverDown();
        EventBus.getDefault().removeStickyEvent(VersionInfo.class);
        ((ParentApplication) RuntimeEnvironment.getApplication()).checkUpdate();
        for (int i = 0; i < 50; i++) {
            idleFor(100);
            Thread.sleep(20);
        }
        assertNull(EventBus.getDefault().getStickyEvent(VersionInfo.class));
    }

    @Test
    public void skippedVersionIsNotOfferedAgain() throws Exception {
        offer(3, "v2.5.0");
        AboutKidActivity about = Robolectric.buildActivity(AboutKidActivity.class).setup().get();
        about.findViewById(R.id.rl_version_updates).performClick();
        Dialog dialog = updateDialog();
        assertEquals("跳过此版本", ((TextView) dialog.findViewById(R.id.tv_skip)).getText().toString());
        dialog.findViewById(R.id.tv_skip).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("v2.5.0", SharedPreferencesUtils.getValue("SKIT_VERSION", null, String.class));

        about.findViewById(R.id.rl_version_updates).performClick();
        waitFor(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null);

        // the check at start stays quiet too
        ((ParentApplication) RuntimeEnvironment.getApplication()).checkUpdate();
        idleFor(1000);
        assertNull(EventBus.getDefault().getStickyEvent(VersionInfo.class));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        // the version the app already runs is no update, even a forced one
        offer(1, "v2.4.19");
        AboutKidActivity about = Robolectric.buildActivity(AboutKidActivity.class).setup().get();
        about.findViewById(R.id.rl_version_updates).performClick();
        waitFor(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
        offer(1, "v2.5.0");
        about.findViewById(R.id.rl_version_updates).performClick();
        Dialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_no).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_skip).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void oldUpdateScreenOffersTheVersionAndCloses() throws Exception {
        offer(2, "v2.5.0");
        PUDialogActivity screen = Robolectric.buildActivity(PUDialogActivity.class).setup().get();
        Dialog dialog = updateDialog();
        assertEquals("稍后再说", ((TextView) dialog.findViewById(R.id.tv_no)).getText().toString());
        dialog.findViewById(R.id.tv_no).performClick();
        assertTrue(screen.isFinishing());

        // its upgrade button downloads the APK
        Application app = phoneWithSdCard();
        PUDialogActivity again = Robolectric.buildActivity(PUDialogActivity.class).setup().get();
        updateDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(again.isFinishing());
        installsTheApk(app);
    }
}
