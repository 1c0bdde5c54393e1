package com.briviro.dorsatia.parent;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.IBinder;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.parent.main.activity.MainActivity;
import com.briviro.dorsatia.parent.managers.AdsManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.AdsBean;
import com.briviro.dorsatia.parent.ui.activitys.AdsActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.briviro.dorsatia.parent.requestconfig.ReqConfigManager;
import com.briviro.dorsatia.parent.splash.SplashActivity;
import com.briviro.dorsatia.parent.ui.activitys.ChoiceModelActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentLoginActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentWarnActivity;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.util.Collections;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start, the welcome pages, the mode choice, the ad. */
public class StartTest extends AppTest {

    private Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartSendsConfigAndShowsWelcomePagesThenModeChoice() throws Exception {
        startServer("{}");
        ReqConfigManager.getInstance().reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2000);
        Intent splash = next(main);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // the server keeps this device's config under the id the app computes
        JsonObject config = server.state("device/config").getAsJsonObject().getAsJsonObject(GlobalVar.getDeviceId());
        assertEquals("v2.4.19", config.get("clientVersion").getAsString());

        SplashActivity pages = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        ViewPager pager = pages.findViewById(R.id.splash_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        Intent warn = next(pages);
        assertEquals(ParentWarnActivity.class.getName(), warn.getComponent().getClassName());

        ParentWarnActivity warning = Robolectric.buildActivity(ParentWarnActivity.class, warn).setup().get();
        warning.findViewById(R.id.btn_next_step).performClick();
        assertEquals(ChoiceModelActivity.class.getName(), next(warning).getComponent().getClassName());
    }

    @Test
    public void loggedInStartCachesTheServersAdAndShowsItNextTime() throws Exception {
        startServer("{\"ads\": {\"showUrl\": \"http://127.0.0.1:" + TestApplication.PORT + "/ad1\", \"interval\": 3},"
                + " \"files\": {\"ad1\": \"iVBORw0KGgo=\"}}");
        ParentUserManager.getInstance().saveParentUsername("13800000000");
        // a phone with an SD card; Android binds FileDownloader's service when it asks
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2000);
        assertEquals(ParentActivity.class.getName(), next(main).getComponent().getClassName());
        AdsBean cached = AdsManager.getInstance().getCacheAds();
        waitFor(() -> new File(cached.getShowUrl()).length() == 8);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2000);
        assertEquals(AdsActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void configFailureShowsTheDialog() throws Exception {
        serverDown();
        ReqConfigManager.getInstance().reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        idleFor(2000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void choosingAModeSavesItAndOpensLogin() throws Exception {
        ChoiceModelActivity choice = Robolectric.buildActivity(ChoiceModelActivity.class).setup().get();
        ((RadioButton) choice.findViewById(R.id.rb_model_youth)).setChecked(true);
        choice.findViewById(R.id.bt_model_choice_ok).performClick();
        assertTrue(ParentUserManager.getInstance().isYouthModel());
        assertEquals(ParentLoginActivity.class.getName(), next(choice).getComponent().getClassName());
    }
}
